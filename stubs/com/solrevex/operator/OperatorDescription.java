/* Stand-in for the host platform (not rebuilt): the description the host hands every operator it creates. */
package com.solrevex.operator;

public class OperatorDescription {
}
