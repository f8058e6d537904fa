/*
 * Sends request XML to a host and port the caller gives, through WFCallBroker.execute with a final
 * argument of 0, and keeps no state.
 */
package com.garlevel.wms.edms.util;

import com.garlevel.wfdesktop.xmlapi.WFCallBroker;

import java.io.IOException;

public class WmsExecuteApi {
	
	public static String executeXML(String inXml, String jtsIp, int iJtsport)
			throws IOException, Exception {
		String outXml = WFCallBroker.execute(inXml, jtsIp, iJtsport, 0);
		return outXml;
	}
	
}
