/* Stand-in for the host platform (not rebuilt): its main window, which the plug-in's initGui receives. */
package com.solrevex.gui;

public class MainFrame {
}
