/*
 * Uploads a document to the EDMS server and then records it with a tracker request on the WMS
 * server, returning a status string built from the replies. addDocument drives the flow: it reuses
 * or opens an EDMS session, resolves data class field values, finds or creates the folder path,
 * adds the document, and then calls addDocTracker or modifyDocTracker. Every request is an XML
 * string sent over a new socket as a 4-byte length followed by Latin-1 bytes, and the reply is
 * read back the same way. Instance fields carry state between steps: the WMS identity and doc mode
 * that addDocument sets are read back by the tracker methods, and xmlobj and the two index maps
 * are overwritten by each step.
 */
package com.garlevel.wms.edms.service;

import adminclient.OSASecurity;

import com.garlevel.omni.jts.srvr.NGDBConnection;
import com.garlevel.wms.edms.util.CreateXML;
import com.garlevel.wms.edms.util.EdmsExecuteApi;
import com.garlevel.wms.edms.util.EdmsLogger;
import com.garlevel.wms.edms.util.LoadConfiguration;
import com.garlevel.wms.edms.util.XMLParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An instance holds per-request state in fields, so values written by one addDocument call are the
 * ones its later tracker calls read.
 */
public class PushToEDMS {

	/**
	 * Keyed by IndexName, filled by associateDataClass from the data class properties reply, and
	 * null until that method succeeds once.
	 */
	Map<String, String> mIndexNameToIndexId = null;

	/**
	 * Same keys as mIndexNameToIndexId, taken from the same Field elements, so a name present in
	 * one map is present in the other.
	 */
	Map<String, String> mIndexNameToIndexType = null;

	/**
	 * Shared parser that each step replaces with a parser of its own reply; callers read it only
	 * right after assigning it.
	 */
	XMLParser xmlobj = null;
	/**
	 * Set to the index of the deepest folder reached by createFolderHierarchy, or "0" when no
	 * folder was found or created.
	 */
	String finalFolderIndex = "";
	private String wiName;
	private String wmsCabinetName;
	private String wmsSeesionId;
	private String wmsUser;
	/**
	 * Read through getDocMode by both tracker methods; addDocument sets it before either call.
	 */
	private String docMode;

	/**
	 * Returns "S##<leadRefNo>##<docIndex>" on success, "F##" when the tracker reply is empty
	 * (including a docMode other than ADD or MODIFY), and "" when no EDMS session is obtained, the
	 * add reply status is not "0", or an exception escapes.
	 */
	public String addDocument(String wmsCabinetName, String wmsSessionId, String wmsUser, String wmsLeadRefNo,
			String wmsCustName, String docMode, String[] folderList, Map<String, String> mapDcVal, String dcName,String sNoOfPages,
							  String sDocumentName, String sDocType, String sDocumentSize,	String sCreatedbyAppName,String sISIndex, String sComments,
							  String sOldDocIndex,
                              String entityType, String custId,String wiName) {
		String docInXml = "";
		String docOutXml = "";
		String edmsSessionId = "";
		String docIndex = "";
		String docTrackerRes = "";
		String dcValue = "";	
		String response="";
		try {
			// These setters must run before the tracker calls, which read the values back through
			// the getters rather than taking them as arguments.
			setWiName(wiName);
			setWmsCabinetName(wmsCabinetName);
			setWmsSeesionId(wmsSessionId);
			setWmsUser(wmsUser);
			// An empty session id skips every later step, so the method returns "".
			edmsSessionId = getEdmsConnection();
			EdmsLogger.logMe(1, "Code reached here wmsLeadRefNo : " + wmsLeadRefNo + " sISIndex " + sISIndex);
			if (!edmsSessionId.isEmpty()) {
				// A failed data class lookup yields "", and the document is still added with that
				// empty value.
				dcValue = associateDataClass(dcName, mapDcVal, edmsSessionId);
				EdmsLogger.logMe(1, "Data calss Values " + dcValue);
				// sISIndex must contain a '#' with the volume index after it, because
				// createFolderHierarchy takes the second segment.
				finalFolderIndex = createFolderHierarchy(folderList, edmsSessionId, sISIndex);
				docInXml = CreateXML.getAddDocumentInput(LoadConfiguration.getInstance().edmsCabinetName,
						edmsSessionId, finalFolderIndex, sNoOfPages, sDocumentName, sDocType,
						sDocumentSize, sCreatedbyAppName, sISIndex, dcValue,
						sComments);
				EdmsLogger.logMe(1, "Add document input xml: " + docInXml);
				docOutXml = executeSocket(docInXml, LoadConfiguration.getInstance().edmsJtsIp,
						LoadConfiguration.getInstance().edmsJtsPort, 0);
				EdmsLogger.logMe(1, "Add document output xml: " + docOutXml);
				xmlobj = new XMLParser(docOutXml);
				// Status "0" marks success; any other value leaves the response as "".
				if ("0".equalsIgnoreCase(xmlobj.getValueOf("Status"))) {
					docIndex = xmlobj.getValueOf("DocumentIndex");
					// The ADD branch stores the caller's docMode as given, with its original
					// casing.
					if ("ADD".equalsIgnoreCase(docMode)) {
						setDocMode(docMode);
						docTrackerRes = addDocTracker(docIndex, wmsLeadRefNo, wmsCustName, sNoOfPages, sDocumentName,
								sDocType, sDocumentSize, sCreatedbyAppName, entityType, custId);
					} else if ("MODIFY".equalsIgnoreCase(docMode)) {
						// For MODIFY the stored mode is forced to "ADD" before the call, so the
						// tracker request carries mode ADD together with the old document index
						// and the Mod_Doc_Tracker action.
						setDocMode("ADD");
						docTrackerRes = modifyDocTracker(docIndex, wmsLeadRefNo, wmsCustName, sNoOfPages,
								sDocumentName, sDocType, sDocumentSize, sCreatedbyAppName, entityType, custId, sOldDocIndex);
					}
					EdmsLogger.logMe(1, "Response from Call: " + docTrackerRes);
					if (!docTrackerRes.isEmpty()) {
						xmlobj = new XMLParser(docTrackerRes);
						// The lead reference comes from the tracker reply, not from wmsLeadRefNo;
						// a reply with leadRefNo L1 and docIndex 123 gives "S##L1##123".
						response = "S##" + xmlobj.getValueOf("leadRefNo")+"##"+docIndex;
					}
					else{
						response = "F##";
					}
				}
			}
		} catch (IOException e) {
			customPrintStackTrace(e, " IO Exception in addDocument ");
		} catch (Exception e) {
			customPrintStackTrace(e, " Exception in addDocument ");
		}
		return response;
	}

	/**
	 * Takes two EDMS round trips: the data class name is resolved to its ObjectIndex, and then
	 * that index's field properties are fetched. It returns "" if either status is not "0" or an
	 * exception occurs, and it overwrites xmlobj and both index maps as side effects.
	 */
	public String associateDataClass(String dcName, Map<String, String> mapDcVal, String sUserDBID) {
		String sDCIndex = "";
		String sDataClassXML = "";
		try {
			String inputXml = CreateXML.getIDFromNameInput(LoadConfiguration.getInstance().edmsCabinetName,
					sUserDBID, dcName);
			EdmsLogger.logMe(1, "Search Data Class input xml: " + inputXml);
			String outputXml = executeSocket(inputXml, LoadConfiguration.getInstance().edmsJtsIp,
					LoadConfiguration.getInstance().edmsJtsPort, 0);
			EdmsLogger.logMe(1, "Search Data Class output xml: " + outputXml);
			xmlobj = new XMLParser(outputXml);
			if ("0".equalsIgnoreCase(xmlobj.getValueOf("Status"))) {
				sDCIndex = xmlobj.getValueOf("ObjectIndex");
				inputXml = CreateXML.getDataclassPropertiesInput(LoadConfiguration.getInstance().edmsCabinetName,
						sUserDBID, sDCIndex);
				EdmsLogger.logMe(1, "Get Data Class Detail input xml: " + inputXml);
				outputXml = executeSocket(inputXml, LoadConfiguration.getInstance().edmsJtsIp,
						LoadConfiguration.getInstance().edmsJtsPort, 0);
				EdmsLogger.logMe(1, "Get Data Class Detail output xml: " + outputXml);
				xmlobj = new XMLParser(outputXml);
				if ("0".equalsIgnoreCase(xmlobj.getValueOf("Status"))) {
					// Both maps are built from the same reply, so getDataClassXML can look up the
					// id and the type of a field by the same IndexName.
					mIndexNameToIndexId = getMap(outputXml, "Field", "IndexName", "IndexId");
					mIndexNameToIndexType = getMap(outputXml, "Field", "IndexName", "IndexType");
					sDataClassXML = getDataClassXML(sDCIndex, mapDcVal, mIndexNameToIndexId, mIndexNameToIndexType);
					EdmsLogger.logMe(1, "Data Class Values: " + sDataClassXML);
				}
			}
		}
		catch (IOException e) {
			customPrintStackTrace(e, " IO Exception in associateDataClass ");
		} catch (Exception e) {
			customPrintStackTrace(e, " Exception in associateDataClass ");
		}
		return sDataClassXML;
	}

	/**
	 * Sends to the WMS JTS address rather than the EDMS one, with an empty old document index and
	 * the Add_Doc_tracker action. It returns the raw reply XML, or "" on failure.
	 */
	public String addDocTracker(String docIndex, String leadRefNo, String custName, String sNoOfPages,
								String sDocumentName, String sDocType, String sDocumentSize, String sCreatedbyAppName,String entityType, String custId) {
		EdmsLogger.logMe(1, "Inside addDocTracker");
		String addDocInXml = "";
		String addDocOutXml = "";
		try {
			addDocInXml = CreateXML.getDocTrcInput(leadRefNo, getDocMode(), sDocumentName, custId,
					custName, entityType, sDocType, sCreatedbyAppName, docIndex, getWmsUser(),
					getWmsCabinetName(), "", "Add_Doc_tracker", getWmsSeesionId(),getWiName());
			EdmsLogger.logMe(1, "addDocTracker input xml: " + addDocInXml);
			addDocOutXml = executeSocket(addDocInXml, LoadConfiguration.getInstance().wmsJtsIp,
					LoadConfiguration.getInstance().wmsJtsPort, 0);
		} catch (Exception e) {
			customPrintStackTrace(e, " Exception in addDocTracker ");
		}
		return addDocOutXml;
	}

	/**
	 * Same request shape as addDocTracker, but it passes sOldDocIndex and the Mod_Doc_Tracker
	 * action.
	 */
	public String modifyDocTracker(String docIndex, String leadRefNo, String custName, String sNoOfPages,
								   String sDocumentName, String sDocType, String sDocumentSize, String sCreatedbyAppName,String entityType, String custId,String sOldDocIndex) {
		EdmsLogger.logMe(1, "Inside modifyDocTracker");
		String modDocInXml = "";
		String modDocOutXml = "";
		try {
			modDocInXml = CreateXML.getDocTrcInput(leadRefNo, getDocMode(), sDocumentName, custId,
					custName, entityType, sDocType, sCreatedbyAppName, docIndex, getWmsUser(),
					getWmsCabinetName(), sOldDocIndex, "Mod_Doc_Tracker", getWmsSeesionId(),getWiName());
			EdmsLogger.logMe(1, "modifyDocTracker input xml: " + modDocInXml);
			modDocOutXml = executeSocket(modDocInXml, LoadConfiguration.getInstance().wmsJtsIp,
					LoadConfiguration.getInstance().wmsJtsPort, 0);
		} catch (Exception e) {
			customPrintStackTrace(e, " Exception in modifyDocTracker ");
		}
		return modDocOutXml;
	}

	/**
	 * Initializes logging, reloads configuration and re-initializes the API on every call. It then
	 * reuses a session id found in the database and logs in only when none is found, returning ""
	 * if both fail.
	 */
	private String getEdmsConnection() {
		String edmsSession = "";
		try {
			EdmsLogger.getInstance().intitalizeLog();
			// Load EDMS Properties.
			LoadConfiguration.getInstance().loadConfiguration();
			// Initialize Execute API.
			EdmsExecuteApi.init(LoadConfiguration.getInstance().edmsJtsIp,
					LoadConfiguration.getInstance().edmsJtsPort);
			// Reusing an existing connection row avoids a new login on each upload.
			edmsSession = getEDMSSesssionCheck();
			EdmsLogger.logMe(1, "getEdmsConnection session id: " + edmsSession);
			if ((edmsSession.isEmpty()) || (edmsSession == null) || ("".equalsIgnoreCase(edmsSession))) {
				EdmsLogger.logMe(1, "If block getEdmsConnection session id ");
				edmsSession = connectToServer();
			}
			EdmsLogger.logMe(1, "getEdmsConnection session id: " + edmsSession);
		} catch (Exception e) {
			customPrintStackTrace(e, " Exception in getEdmsConnection ");
		}
		return edmsSession;
	}

	/**
	 * Checks the session of EDMS User.
	 * 
	 * @return
	 */
	private String getEDMSSesssionCheck() {
		Connection conn = null;
		ResultSet localResultSet = null;
		PreparedStatement localStatement = null;
		String edmsSessionId = "";
		try {
			// Looks up connection rows for the configured user name, compared in upper case on
			// both sides.
			String sQuery = "SELECT RANDOMNUMBER FROM PDBCONNECTION WHERE USERINDEX=(SELECT USERINDEX FROM PDBUSER WHERE UPPER(USERNAME) =?)";
			EdmsLogger.logMe(1, "EDMS Session Check Query : " + sQuery);
			conn = NGDBConnection.getDBConnection(LoadConfiguration.getInstance().edmsCabinetName, "Oracle");

			if (conn != null) {
				localStatement = conn.prepareStatement(sQuery);
				localStatement.setString(1, LoadConfiguration.getInstance().edmsUser.toUpperCase());
				localResultSet = localStatement.executeQuery();
				// When several rows match, the last non-blank value read wins.
				while (localResultSet.next()) {
					if ((localResultSet.getString(1) != null) && (localResultSet.getString(1).trim().length() != 0)) {
						edmsSessionId = localResultSet.getString(1).trim();
					}
				}
			} else {
				EdmsLogger.logMe(1, "Connection is null.");
			}
		} catch (Exception e) {
			customPrintStackTrace(e, " Exception in getEDMSSesssionCheck ");
		} finally {
			// Closes the resources in the reverse order of opening; a failure while closing is
			// logged and does not change the returned id.
			try {
				if (localResultSet != null) {
					localResultSet.close();
				}
				if (localStatement != null) {
					localStatement.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				customPrintStackTrace(e, " Exception in finally getEDMSSesssionCheck ");
			}
		}

		return edmsSessionId;
	}

	/**
	 * This method is used to connect JTS server.
	 * 
	 * @return
	 */
	private String connectToServer() {
		// Returns the trimmed UserDBId when the connect reply status is "0", otherwise "".
		EdmsLogger.logMe(1, "Inside connectToServer.");
		String sUserDBid = "";
		try {

			String outputXml = makeNewConnection();

			xmlobj = new XMLParser(outputXml);
			String sStatus = xmlobj.getValueOf("Status");
			if ("0".equalsIgnoreCase(sStatus)) {
				sUserDBid = xmlobj.getValueOf("UserDBId").trim();
				EdmsLogger.logMe(1, "sUserDBid " + sUserDBid);
			}

		} catch (Exception e) {
			customPrintStackTrace(e, " Exception connectToServer ");
		}
		return sUserDBid;
	}

	/**
	 * This method is used create connection with EDMS server.
	 * 
	 * @return
	 */
	private String makeNewConnection() {
		String outputXml = "";
		String pass = "";
		try {

			// passEnc "Y" in any case means the configured password is stored as hex text and must
			// be decoded first.
			if ("Y".equalsIgnoreCase(LoadConfiguration.getInstance().passEnc)) {
				pass = decryptPassword(LoadConfiguration.getInstance().edmsPassword);
			} else {
				pass = LoadConfiguration.getInstance().edmsPassword;
			}

			String inputXml = CreateXML.getConnect(LoadConfiguration.getInstance().edmsCabinetName,
					LoadConfiguration.getInstance().edmsUser, pass);

			// Masks the text between the UserPassword tags before logging. If either tag is
			// missing, indexOf gives -1, substring throws, and the catch returns "" without
			// sending.
			EdmsLogger.logMe(1, "Make New Conection Input xml : " + inputXml.replace(
					inputXml.substring(inputXml.indexOf("<UserPassword>") + "<UserPassword>".length(),
							inputXml.indexOf("</UserPassword>")),
					"*******"));

			outputXml = executeSocket(inputXml, LoadConfiguration.getInstance().edmsJtsIp,
					LoadConfiguration.getInstance().edmsJtsPort, 0);

			EdmsLogger.logMe(1, "Make New Conection Output xml : " + outputXml);

		} catch (Exception e) {
			customPrintStackTrace(e, " Exception makeNewConnection ");
		}
		return outputXml;
	}

	/**
	 * Turns each pair of hex digits into one byte, so "4A" becomes (4 << 4) + 10 = 74. An
	 * odd-length string fails on charAt(i + 1) for the last digit.
	 */
	private String decryptPassword(String pass) {
		int len = pass.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(pass.charAt(i), 16) << 4) + Character.digit(pass.charAt(i + 1), 16));
		}
		String password = OSASecurity.decode(data, "UTF-8");
		return password;
	}

	/**
	 * Maps the firstField value to the secondField value of every loopOn element.
	 * 
	 * @param inputXML
	 * @param loopOn
	 * @param firstField
	 * @param secondField
	 * @return
	 */
	private Map<String, String> getMap(String inputXML, String loopOn, String firstField, String secondField) {
		// Scans the text with plain string searches, not an XML parser. A later duplicate key
		// overwrites the value but keeps its first position in the LinkedHashMap. For example,
		// "<Field><IndexName>A</IndexName><IndexId>7</IndexId></Field>" maps A to 7.
		EdmsLogger.logMe(1, "inside getMap");
		Map<String, String> lMapIndex = new LinkedHashMap<String, String>();
		String firstFieldValue = "";
		String secondFieldValue = "";

		String loopOnOpenTag = "<" + loopOn + ">";
		String loopOnCloseTag = "</" + loopOn + ">";

		String firstFieldOpenTag = "<" + firstField + ">";
		String firstFieldCloseTag = "</" + firstField + ">";

		String secondFieldOpenTag = "<" + secondField + ">";
		String secondFieldCloseTag = "</" + secondField + ">";
		try {
			// An element missing a tag makes substring throw, which ends the scan and returns the
			// map built so far.
			while (inputXML.indexOf(loopOnOpenTag) != -1) {
				String sFieldSubString = inputXML.substring(inputXML.indexOf(loopOnOpenTag) + loopOnOpenTag.length(),
						inputXML.indexOf(loopOnCloseTag));
				// Cutting the input after each close tag makes the next indexOf find the following
				// element, which ends the loop.
				inputXML = inputXML.substring(inputXML.indexOf(loopOnCloseTag) + loopOnCloseTag.length());
				firstFieldValue = sFieldSubString.substring(sFieldSubString.indexOf(firstFieldOpenTag)+ firstFieldOpenTag.length(),sFieldSubString.indexOf(firstFieldCloseTag)).trim();
				secondFieldValue = sFieldSubString.substring(sFieldSubString.indexOf(secondFieldOpenTag)+ secondFieldOpenTag.length(),sFieldSubString.indexOf(secondFieldCloseTag)).trim();
				lMapIndex.put(firstFieldValue, secondFieldValue);
			}
		} catch (Exception e) {
			customPrintStackTrace(e, " Exception getMap ");
		}
		EdmsLogger.logMe(1, "getMap :" + lMapIndex);
		return lMapIndex;
	}

	/**
	 * This method is used to get associate data class XML.
	 * 
	 * @param sDCId
	 * @param dcValues
	 * @return
	 */
	private String getDataClassXML(String sDCId, Map<String, String> dcValues,
			Map<String, String> indexNameToIndexId, Map<String, String> indexNameToIndexType) {
		// Iterates over the caller's values, skips names that have no id in the data class, and
		// wraps the fields in DataDefinition. An exception leaves a partial string without the
		// closing tag.
		EdmsLogger.logMe(1, "Inside getDataClassXML.");
		StringBuilder sXML = new StringBuilder();
		try {
			sXML.append("<DataDefinition><DataDefIndex>").append(sDCId).append("</DataDefIndex>");
			for (String sIndexName : dcValues.keySet()) {
				String sIndexId = indexNameToIndexId.get(sIndexName);
				String sIndexType = indexNameToIndexType.get(sIndexName);
				String sIndexValue = dcValues.get(sIndexName);
				EdmsLogger.logMe(1, " sIndexId ++." + sIndexId + "  sIndexType  " + sIndexType
						+ "  sIndexValue  " + sIndexValue);
				if (sIndexId != null) {
					// For a date-type field, slash-separated parts are reversed and joined with
					// '-', so "1/2/3" becomes "3-2-1". A value with fewer than three parts throws
					// at sTempDate[2].
					if (sIndexType.equalsIgnoreCase("D") && sIndexValue.indexOf("/") >= 0) {
						String[] sTempDate = sIndexValue.split("/");
						sIndexValue = sTempDate[2] + "-" + sTempDate[1] + "-" + sTempDate[0];
					}

					// The value is passed through escapeXml, while the id and type are appended as
					// they are.
					sXML.append("<Field><IndexId>").append(sIndexId).append("</IndexId>").append("<IndexType>")
							.append(sIndexType).append("</IndexType>").append("<IndexValue>").append(CreateXML.escapeXml(sIndexValue))
							.append("</IndexValue></Field>");
				}
			}
			sXML.append("</DataDefinition>");
		} catch (Exception e) {
			customPrintStackTrace(e, " Exception getDataClassXML ");
		}
		EdmsLogger.logMe(1, "DataClassXML  :" + sXML.toString());
		return sXML.toString();
	}

	/**
	 * Create folder hierarchy.
	 * 
	 * @param sFolderHierarchy
	 * @param sUserDBID
	 * @return
	 */
	private String createFolderHierarchy(String[] sFolderHierarchy, String sUserDBID, String isVolIndex) {
		// Starts at folder "0" and, for each name, searches inside the current folder: a hit
		// descends into it, and a miss adds the folder there on the volume. If the search or the
		// add fails, the current folder stays the same, so the next name is looked for in the same
		// parent.
		String sLookInFolder = "0";
		String sInpXML = "";
		String sOutXML = "";
		EdmsLogger.logMe(1, "Inside createFolderHierarchy : ");
		try {
			// For example, "12#3" gives volume "3"; input without '#' throws here and the method
			// returns "0".
			String volIndex = isVolIndex.split("#")[1];
			for (String sFoldName : sFolderHierarchy) {
				EdmsLogger.logMe(1, "createFolderHierarchy folder name : " + sFoldName);
				sInpXML = CreateXML.getSearchFolderInput(LoadConfiguration.getInstance().edmsCabinetName,
						sUserDBID, sLookInFolder, sFoldName);
				EdmsLogger.logMe(1, "createFolderHierarchy Input XML : " + sInpXML);
				sOutXML = executeSocket(sInpXML, LoadConfiguration.getInstance().edmsJtsIp,
						LoadConfiguration.getInstance().edmsJtsPort, 0);
				EdmsLogger.logMe(1, "createFolderHierarchy Output XML : " + sOutXML);
				XMLParser xp = new XMLParser(sOutXML);
				if ("0".equalsIgnoreCase(xp.getValueOf("MainCode").trim())) {
					if (!xp.getValueOf("TotalRetrieved").trim().equalsIgnoreCase("0")) {
						sLookInFolder = xp.getValueOf("FOLDERINDEX").trim();
					} else {
						sInpXML = CreateXML.getAddFolderInput(LoadConfiguration.getInstance().edmsCabinetName,
								sUserDBID, sLookInFolder, sFoldName, volIndex);
						sOutXML = executeSocket(sInpXML, LoadConfiguration.getInstance().edmsJtsIp,
								LoadConfiguration.getInstance().edmsJtsPort, 0);
						xp = new XMLParser(sOutXML);
						if ("0".equalsIgnoreCase(xp.getValueOf("MainCode").trim())) {
							sLookInFolder = xp.getValueOf("FolderIndex").trim();
						}
					}
				}
			}
		} catch (IOException e) {
			customPrintStackTrace(e, "IO Exception createFolderHierarchy ");
		} catch (Exception e) {
			customPrintStackTrace(e, " Exception createFolderHierarchy ");
		}
		return sLookInFolder;
	}

	/**
	 * Method used to execute the socket.
	 * 
	 * @param inputXMLString
	 * @param jtsIP
	 * @param jtsPort
	 * @param debug
	 * @return
	 * @throws IOException
	 * @throws Exception
	 */
	private static String executeSocket(String inputXMLString, String jtsIP, int jtsPort, int debug)
			throws IOException, Exception {
		// Opens a new connection for each request. Any failure is logged and the empty string is
		// returned instead of an exception, so callers see an empty reply; only sock.close can
		// still throw.
		String recieveBuffer = new String(new byte[0], "8859_1");
		Socket sock = null;
		try {
			sock = new Socket();
			sock.connect(new InetSocketAddress(jtsIP, jtsPort));
			recieveBuffer = readWriteObject(inputXMLString, sock);
		} catch (Exception e) {
			customPrintStackTrace(e, "executeSocket");
		} finally {
			if (sock != null) {
				sock.close();
			}
		}
		return recieveBuffer;
	}

	/**
	 * Read write object.
	 * 
	 * @param inputXMLString
	 * @param sock
	 * @return
	 * @throws IOException
	 */
	private static String readWriteObject(String inputXMLString, Socket sock) throws IOException {
		// Frames each message as a 4-byte big-endian length and then that many bytes. A
		// 100-character ASCII request goes out as the int 100 followed by 100 bytes, and the reply
		// is read the same way.
		DataOutputStream oOut = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
		DataInputStream oIn = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
		// Characters outside Latin-1 are replaced when encoded, so the byte count always equals
		// the character count.
		byte[] SendStream = inputXMLString.getBytes("8859_1");
		int strLen = SendStream.length;
		oOut.writeInt(strLen);
		oOut.write(SendStream, 0, strLen);
		oOut.flush();
		int length = oIn.readInt();
		byte[] readStream = new byte[length];
		// readFully blocks until the stated length arrives and throws EOFException if the stream
		// ends first.
		oIn.readFully(readStream);
		String stroutputXML = new String(readStream, "8859_1");
		return stroutputXML;
	}

	/**
	 * Writes the full stack trace into one log entry at level 2, while progress messages in this
	 * class use level 1.
	 */
	private static void customPrintStackTrace(Exception e, String customMsg) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		EdmsLogger.logMe(2, customMsg + "  : " + sw.toString());
	}

	/**
	 * Read by both tracker methods when building their request.
	 */
	public String getWiName() {
		return wiName;
	}

	public void setWiName(String wiName) {
		this.wiName = wiName;
	}

	public String getWmsCabinetName() {
		return wmsCabinetName;
	}

	public void setWmsCabinetName(String wmsCabinetName) {
		this.wmsCabinetName = wmsCabinetName;
	}

	/**
	 * Returns the WMS session id that addDocument stored; the tracker requests send it to the WMS
	 * server.
	 */
	public String getWmsSeesionId() {
		return wmsSeesionId;
	}

	public void setWmsSeesionId(String wmsSeesionId) {
		this.wmsSeesionId = wmsSeesionId;
	}

	public String getWmsUser() {
		return wmsUser;
	}

	public void setWmsUser(String wmsUser) {
		this.wmsUser = wmsUser;
	}

	public String getDocMode() {
		return docMode;
	}

	/**
	 * addDocument overwrites this before each tracker call, so a value set beforehand by a caller
	 * does not reach the request.
	 */
	public void setDocMode(String docMode) {
		this.docMode = docMode;
	}

}
