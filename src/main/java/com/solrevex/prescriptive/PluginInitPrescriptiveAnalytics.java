package com.solrevex.prescriptive;

import com.solrevex.gui.MainFrame;

/**
 * Holds only static startup hooks called by the platform; the private constructor below keeps it
 * from being instantiated. Every hook is currently empty, so loading this plugin registers no
 * rules, GUI elements or checks.
 */
public final class PluginInitPrescriptiveAnalytics {

	private PluginInitPrescriptiveAnalytics() {

	}

	/**
	 * This method will be called on startup of the plugin.
	 * 
	 * <p>
	 * Most plugins will not need this method. Here you can register value transformation rules, for example to add transformations from a number to a color that takes into account a minimimum
	 * and maximum.
	 * </p>
	 * 
	 * <p>
	 * The rules are registered like in the following example. The rule is an object implementing {@link com.solrevex.operator.nio.model.AbstractRule} (i.e. inheriting from that object).
	 * 
	 * <code>
	 * ValueTypeRules.registerRule(new MyRule());
	 * </code>
	 * </p>
	 * 
	 */
	public static void initPlugin() {
		// nothing to do yet
	}

	/**
	 * This method will be called on startup of the SolreVex GUI.
	 * 
	 * @param mainframe
	 *            the mainframe of SolreVex
	 */
	public static void initGui(MainFrame mainframe) {
		// nothing to do yet
	}

	/**
	 * This method will be called after all plugins called the init methods during startup.
	 */
	public static void initFinalChecks() {
		// nothing to do yet
	}

	/**
	 * This method will be called after plugins load their capabilities into the plugin manager.
	 */
	public static void initPluginManager() {
		// nothing to do yet
	}

}
