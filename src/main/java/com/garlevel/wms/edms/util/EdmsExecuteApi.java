/*
 * Holds the document server's host and port in static fields and forwards request XML to it
 * through WFCallBroker.execute with a final argument of 1. LoadConfiguration.loadConfiguration
 * fills the address through init. Before that, executeXML sends with a null host and port 0.
 */
package com.garlevel.wms.edms.util;

import com.garlevel.wfdesktop.xmlapi.WFCallBroker;

import java.io.IOException;

public class EdmsExecuteApi {
	private static WFCallBroker callBroker = null;
	static String sJtsIp;
    static int iJtsPort;
    
	
	/**
	 * The address is set only while callBroker is null.
	 */
	public static void init(String jtsIP, int port)
	{
		if(callBroker == null)
		{
			setsJtsIp(jtsIP);			
			setiJtsPort(port); 
		}
	}
	
	public static String executeXML(String inputXML) throws IOException, Exception
	{
		String sOutputXML = WFCallBroker.execute(inputXML, sJtsIp, iJtsPort, 1);
		return sOutputXML;
	}

	public static String getsJtsIp() {
		return sJtsIp;
	}

	public static void setsJtsIp(String sJtsIp) {
		EdmsExecuteApi.sJtsIp = sJtsIp;
	}

	public static int getiJtsPort() {
		return iJtsPort;
	}

	public static void setiJtsPort(int iJtsPort) {
		EdmsExecuteApi.iJtsPort = iJtsPort;
	}
	
}
