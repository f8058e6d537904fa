/*
 * Reads the EDMS and WMS connection settings from WebServiceConf/EDMS/edms.properties under the
 * working directory into the public fields of one shared instance. It then passes the EDMS host
 * and port to EdmsExecuteApi. Callers take the instance from getInstance and must call
 * loadConfiguration before reading any field, because the fields stay null or zero until then.
 * Every failure is rethrown as IllegalStateException.
 */
package com.garlevel.wms.edms.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LoadConfiguration {
	public String edmsCabinetName;
	public String edmsJtsIp;
	public int edmsJtsPort;
	public String edmsUser;
	public String edmsPassword;
	public int loginCount;
	public String volIndex;
	public String passEnc;
	public String wmsJtsIp;
	public int wmsJtsPort;
	private static LoadConfiguration instance = null;

	private LoadConfiguration(){

	}

	public static LoadConfiguration getInstance()
	{
		if(instance == null)
		{
            instance = new LoadConfiguration();
        }
        return instance;
    }

	public void loadConfiguration() {
		try {
			Properties p = new Properties();
			StringBuilder configFile = new StringBuilder(System.getProperty("user.dir"))
					.append(System.getProperty("file.separator")).append("WebServiceConf")
							.append(System.getProperty("file.separator")).append("EDMS")
									.append(System.getProperty("file.separator")).append("edms.properties");
			
			// The try-with-resources block closes the file once the properties are loaded, even if
			// loading fails.
			try (InputStream stream = new FileInputStream(configFile.toString())) {
				if(stream != null) {
					p.load(stream);
				}
			}

			edmsCabinetName = p.getProperty("CabinetName");
			edmsJtsIp = p.getProperty("JtsIp");
			// A missing key makes getProperty return null, and parseInt(null) throws
			// NumberFormatException, which is rethrown below with the malformed-number message.
			// The same holds for LoginCount and WmsJtsPort.
			edmsJtsPort = Integer.parseInt(p.getProperty("JtsPort"));
			edmsUser = p.getProperty("Username");
			edmsPassword = p.getProperty("Password");
			passEnc = p.getProperty("PassEnc");
			loginCount = Integer.parseInt(p.getProperty("LoginCount"));
			wmsJtsIp = p.getProperty("WmsJtsIp");
			wmsJtsPort = Integer.parseInt(p.getProperty("WmsJtsPort"));
			volIndex = p.getProperty("EdmsVolIndex");

			// Requests built after this call go to the configured EDMS host and port. The WMS
			// address is only stored here, for callers to pass to WmsExecuteApi.
			EdmsExecuteApi.init(edmsJtsIp, edmsJtsPort);
			
		} catch (NumberFormatException e) {
			throw new IllegalStateException("EDMS settings hold a malformed or missing number", e);
		} catch (FileNotFoundException e) {
			// FileNotFoundException has to be caught before its superclass IOException, so a
			// missing file gets its own message.
			throw new IllegalStateException("EDMS settings file not found", e);
		} catch (IOException e) {
			throw new IllegalStateException("EDMS settings could not be read", e);
		} catch (Exception e) {
			throw new IllegalStateException("EDMS settings could not be loaded", e);
		}
	}
}
