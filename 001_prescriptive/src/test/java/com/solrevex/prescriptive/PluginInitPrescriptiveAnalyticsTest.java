package com.solrevex.prescriptive;

import com.solrevex.gui.MainFrame;

import org.junit.Test;

public class PluginInitPrescriptiveAnalyticsTest {

	@Test
	public void hostCallsTheFourHooksInOrder() {
		PluginInitPrescriptiveAnalytics.initPlugin();
		PluginInitPrescriptiveAnalytics.initGui(new MainFrame());
		PluginInitPrescriptiveAnalytics.initFinalChecks();
		PluginInitPrescriptiveAnalytics.initPluginManager();
	}
}
