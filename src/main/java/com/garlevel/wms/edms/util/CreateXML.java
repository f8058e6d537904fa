/*
 * Builds the XML request strings for the document server: connecting to a cabinet, validating a
 * session, looking up a data class id and its properties, adding folders and documents, finding a
 * folder by name through a SQL select, and a document-tracker web-service call. Each builder is a
 * static method that appends fixed tags and the caller's values to a StringBuilder and returns the
 * text. None of them sends the request or keeps state. Most values are concatenated as given, and
 * only some are passed through escapeXml; the folder search also escapes its SQL literals with
 * escapeSql.
 */
package com.garlevel.wms.edms.util;

public class CreateXML {
	
	/**
	 * Cabinet, user name and password go into the XML exactly as passed, and a null argument
	 * becomes the text null. The group index, user type, locale and hook values are fixed.
	 */
	public static String getConnect(String sCabinetName, String sUserName, String sUserPassword) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\"?>");
		sb.append("<NGOConnectCabinet_Input>");
		sb.append("<Option>NGOConnectCabinet</Option>");
		sb.append("<CabinetName>" + sCabinetName + "</CabinetName>");
		sb.append("<UserName>" + sUserName + "</UserName>");
		sb.append("<UserPassword>" + sUserPassword + "</UserPassword>");
		sb.append("<CurrentDateTime></CurrentDateTime>");
		sb.append("<UserExist>N</UserExist>");
		sb.append("<MainGroupIndex>0</MainGroupIndex>");
		sb.append("<UserType>S</UserType>");
		sb.append("<Locale>en-us</Locale>");
		sb.append("<ApplicationName>N</ApplicationName>");
		sb.append("<Hook>Omnidocs Admin</Hook>");
		sb.append("</NGOConnectCabinet_Input>");
		return sb.toString();
	}

	/**
	 * The session id is carried in the UserDBId element, the same element the other builders use
	 * for the caller's session.
	 */
	public static String isSessionValid(String sCabinetName,String sessionId,String pass) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\"?>");
		sb.append("<NGOValidateUserForSession_Input>");
		sb.append("<Option>NGOValidateUserForSession</Option>");
		sb.append("<CabinetName>" + sCabinetName + "</CabinetName>");
		sb.append("<UserDBId>"+sessionId+"</UserDBId>");
		sb.append("<Password>"+pass+"</Password>");
		sb.append("</NGOValidateUserForSession_Input>");
		
		return sb.toString();
 
	}
	
		/**
		 * Looks up a data class by its index, so a caller holding only a name can first get the
		 * index from getIDFromNameInput.
		 */
		public static String getDataclassPropertiesInput(String sCabinetName, String sUserDBID, String sDataclassId){
		StringBuilder sb = new StringBuilder();			
		sb.append("<?xml version=\"1.0\"?><NGOGetDataDefProperty_Input>");
		sb.append("<Option>NGOGetDataDefProperty</Option>");
		sb.append("<CabinetName>"+sCabinetName+"</CabinetName>");
		sb.append("<UserDBId>"+sUserDBID+"</UserDBId>");
		sb.append("<DataDefIndex>"+sDataclassId+"</DataDefIndex>");
		sb.append("</NGOGetDataDefProperty_Input>");
		return sb.toString();		
	}
	
		/**
		 * ObjectType is fixed to X and Index is left empty, so the lookup depends only on
		 * ObjectName. The spaces appended after some tags are whitespace between elements.
		 */
		public static String getIDFromNameInput(String sCabinetName, String sUserDBID, String strDataclassName){
		StringBuilder sb = new StringBuilder();		
		sb.append("<?xml version=\"1.0\"?><NGOGetIDFromName_Input>");
		sb.append("<Option>NGOGetIDFromName</Option> ");
		sb.append("<UserDBId>"+sUserDBID+"</UserDBId>  ");
		sb.append("<CabinetName>"+sCabinetName+"</CabinetName>  ");
		sb.append("<ObjectType>X</ObjectType>  ");
		sb.append("<ObjectName>"+strDataclassName+"</ObjectName>");
		sb.append("<Index></Index>");
		sb.append("<MainGroupIndex>0</MainGroupIndex>");
		sb.append("</NGOGetIDFromName_Input>");
		
		return sb.toString();
	}
		
		/**
		 * Only the document name and comment are XML-escaped; the indexes, sizes, type and
		 * application name are inserted as given.
		 */
		public static String getAddDocumentInput(String sCabinetName, String sUserDBID,String sParentFolderIndex,String sNoOfPages,String sDocumentName,String sDocType,String sDocumentSize, String sCreatedbyAppName,String sISIndex,String sDCXML,String sComments){
		StringBuilder sb = new StringBuilder();		
		sb.append("<?xml version=\"1.0\"?>");
		sb.append("<NGOAddDocument_Input>");
		sb.append("<Option>NGOAddDocument</Option>");
		sb.append("<BypassHookTag></BypassHookTag>");
		sb.append("<CabinetName>"+sCabinetName+"</CabinetName>");
		sb.append("<UserDBId>"+sUserDBID+"</UserDBId>");
		sb.append("<GroupIndex>0</GroupIndex>");
		sb.append("<Document>");
		sb.append("<ParentFolderIndex>"+sParentFolderIndex+"</ParentFolderIndex>");
		sb.append("<NoOfPages>"+sNoOfPages+"</NoOfPages>");
		sb.append("<AccessType>I</AccessType>");
		sb.append("<DocumentName>"+escapeXml(sDocumentName)+"</DocumentName>");
		sb.append("<CreationDateTime></CreationDateTime>");
		sb.append("<DocumentType>"+sDocType+"</DocumentType>");
		sb.append("<DocumentSize>"+sDocumentSize+"</DocumentSize>");
		sb.append("<CreatedByAppName>"+sCreatedbyAppName+"</CreatedByAppName>");
		sb.append("<ISIndex>"+sISIndex+"</ISIndex>");
		sb.append("<ODMADocumentIndex></ODMADocumentIndex>");
		sb.append("<Comment>"+escapeXml(sComments)+"</Comment>");
		sb.append("<EnableLog>Y</EnableLog>");
		sb.append("<FTSFlag>PP</FTSFlag>");
		// sDCXML is inserted verbatim between FTSFlag and Keywords, so it must already be a
		// well-formed fragment with its own escaping; a null argument appends the text null.
		sb.append(sDCXML);
		sb.append("<Keywords></Keywords>");
		sb.append("</Document>");
		sb.append("</NGOAddDocument_Input>");
		
		return sb.toString();
	}
		
	/**
	 * The folder name is escaped twice, first as a SQL literal and then as XML text. For example,
	 * "O'Neil & Co" becomes O''NEIL & CO inside the query, and then O&apos;&apos;NEIL &amp; CO in
	 * the Query element. Once the server parses the XML, it gets back the SQL-escaped form.
	 * Reversing the two escapes would double the quotes inside the XML entities instead.
	 */
	public static String getSearchFolderInput(String sCabinetName,String sUserDBId,String sParentFolderIndex,String sFolderName)
	{
		StringBuilder sb=new StringBuilder();
		// The name is upper-cased and compared with UPPER(NAME), so the match ignores case. A null
		// folder name throws NullPointerException at toUpperCase, while a null parent index
		// appends the text null. Folders with LOCATION 'T' are excluded.
		String sQuery=new StringBuilder("SELECT FOLDERINDEX,FOLDERTYPE FROM PDBFOLDER WHERE LOCATION<>'T' AND UPPER(NAME)='").append(escapeSql(sFolderName.toUpperCase())).append("'").append(" AND PARENTFOLDERINDEX='").append(escapeSql(sParentFolderIndex)).append("'").toString();
		sb.append("<?xml version=\"1.0\"?>");
		sb.append("<APSelectWithColumnNames_Input>");
		sb.append("<Option>APSelectWithColumnNames</Option>");
	 	sb.append("<EngineName>"+sCabinetName+"</EngineName> ");
  		sb.append("<SessionId>"+sUserDBId+"</SessionId>");
  		sb.append("<Query>"+escapeXml(sQuery)+"</Query>");
 		sb.append("</APSelectWithColumnNames_Input>");
		return sb.toString();
	}

	// Doubles single quotes so a value cannot break out of its SQL string literal
	private static String escapeSql(String value)
	{
		// Null is returned unchanged; "O'Neil" becomes "O''Neil".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Null stays null. "A&B" becomes "A&amp;B", with all five XML special characters escaped.
	 */
	public static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The input length is only a starting capacity, and the builder grows as entities lengthen
		// the text.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			// Both quote characters are escaped, so the result also fits inside attribute values,
			// not only element text.
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Only the folder name is escaped; iVolId, a String, goes into ImageVolumeIndex as given.
	 * Dates, location and counts are sent empty.
	 */
	public static String getAddFolderInput(String sCabinetName, String sUserDBId, String sParentFolderIndex, String sFolderName, String iVolId)
	{
		StringBuilder sb=new StringBuilder();
		sb.append("<?xml version=\"1.0\"?>");
		sb.append("<NGOAddFolder_Input>");
		sb.append("<Option>NGOAddFolder</Option>");
		sb.append("<BypassHookTag></BypassHookTag>");
		sb.append("<CabinetName>"+sCabinetName+"</CabinetName>");
		sb.append("<UserDBId>"+sUserDBId+"</UserDBId>");
		sb.append("<Folder>");
		sb.append("<ParentFolderIndex>"+sParentFolderIndex+"</ParentFolderIndex>");
		sb.append("<FolderName>"+escapeXml(sFolderName)+"</FolderName>");
		sb.append("<CreationDateTime></CreationDateTime>");
		sb.append("<ExpiryDateTime></ExpiryDateTime>");
		sb.append("<AccessType>I</AccessType>");
		sb.append("<ImageVolumeIndex>"+iVolId+"</ImageVolumeIndex>");
		sb.append("<Location></Location>");
		sb.append("<Comment></Comment>");
		sb.append("<NoOfDocuments></NoOfDocuments>");
		sb.append("<NoOfSubFolders></NoOfSubFolders>");
		sb.append("</Folder>");
		sb.append("</NGOAddFolder_Input>");
 		return sb.toString();
	}

	/**
	 * All fifteen parameters are Strings, so swapping two of them still compiles. The argument
	 * order differs from the element order: cabinetName fills EngineName, and only docName and
	 * custName are escaped.
	 */
	public static String getDocTrcInput(String leadRefno, String strMode, String docName, String custId, String custName, String entityType, String docType, String fileType, String docIndex, String uploadedBy, String cabinetName, String oldDocIndex, String callType, String sessionId, String winame)
	{
		StringBuilder sb=new StringBuilder();
		sb.append("<?xml version=\"1.0\"?>");
		sb.append("<APWebService_Input>");
		sb.append("<Option>WebService</Option>"+
        "<Calltype>"+callType+"</Calltype>");
		sb.append("<modDocumentTrackerDtlsReq>");
		sb.append("<leadRefNo>"+leadRefno+"</leadRefNo>");
				sb.append("<mode>"+strMode+"</mode>");
				sb.append("<documentName>"+escapeXml(docName)+"</documentName>");
				sb.append("<customerId>"+custId+"</customerId>");
				sb.append("<customerName>"+escapeXml(custName)+"</customerName>");
				sb.append("<entityType>"+entityType+"</entityType>");
				sb.append("<documentType>"+docType+"</documentType>");
				sb.append("<documentFileType>"+fileType+"</documentFileType>");
				sb.append("<documentIndex>"+docIndex+"</documentIndex>");
				sb.append("<uploadedBy>"+uploadedBy+"</uploadedBy>");
				// Upload channel, source, status, remarks and sender id are fixed for every call.
				sb.append("<uploadChannel>WMS</uploadChannel>");
				sb.append("<documentSource>Original</documentSource>");
				sb.append("<status>Reviewed</status>");
				sb.append("<remarks>Done</remarks>");
				// parentRef repeats entityType, so both elements always carry the same value.
				sb.append("<parentRef>"+entityType+"</parentRef>");
				sb.append("<oldDocIndex>"+oldDocIndex+"</oldDocIndex>");
				sb.append("<SENDERID>WMS</SENDERID>");
				sb.append("<EngineName>"+cabinetName+"</EngineName>");
				sb.append("<SessionId>"+sessionId+"</SessionId>");
				sb.append("<WI_NAME>"+winame+"</WI_NAME>");
		sb.append("</modDocumentTrackerDtlsReq>");
		sb.append("</APWebService_Input>"); 
		return sb.toString();
	}

}
