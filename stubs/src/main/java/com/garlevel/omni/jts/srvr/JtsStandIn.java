/*
 * Stand-in for the maker's EDMS server and WMS JTS, which can't be had here. It reads CabinetName,
 * JtsIp/JtsPort and WmsJtsIp/WmsJtsPort from WebServiceConf/EDMS/edms.properties under the working
 * directory, creates the cabinet schema (cabinet.sql) when missing, seeds the settings' user, and
 * answers the library's requests on both ports until stopped. Requests are parsed as XML, so their
 * entities are decoded and a malformed one is refused. Every answer is computed from the request and
 * from what earlier requests stored in the cabinet database.
 */
package com.garlevel.omni.jts.srvr;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class JtsStandIn {

	private static final SecureRandom random = new SecureRandom();
	private static Connection db;

	public static void main(String[] args) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(
				Paths.get(System.getProperty("user.dir"), "WebServiceConf", "EDMS", "edms.properties").toFile())) {
			p.load(in);
		}
		db = NGDBConnection.getDBConnection(p.getProperty("CabinetName"), "H2");
		try (Statement st = db.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:/cabinet.sql'");
		}
		insert("MERGE INTO PDBUSER (USERNAME, PASSWORD) KEY (USERNAME) VALUES (?, ?)", p.getProperty("Username"),
				p.getProperty("Password"));
		listen(p.getProperty("JtsIp"), Integer.parseInt(p.getProperty("JtsPort")), false);
		listen(p.getProperty("WmsJtsIp"), Integer.parseInt(p.getProperty("WmsJtsPort")), true);
		System.out.println("JTS stand-in listening on " + p.getProperty("JtsPort") + " (EDMS) and "
				+ p.getProperty("WmsJtsPort") + " (WMS)");
	}

	private static void listen(String ip, int port, boolean wms) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(ip));
		new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
					byte[] request = new byte[in.readInt()];
					in.readFully(request);
					byte[] reply = answer(new String(request, StandardCharsets.ISO_8859_1), wms)
							.getBytes(StandardCharsets.ISO_8859_1);
					DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
					out.writeInt(reply.length);
					out.write(reply);
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "jts-" + port).start();
	}

	/** The EDMS options are served on JtsPort, the WMS tracker (WebService) on WmsJtsPort. */
	static synchronized String answer(String text, boolean wms) {
		Element xml;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			xml = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
		} catch (Exception e) {
			return fail("Request", "malformed request: " + e.getMessage());
		}
		String option = tag(xml, "Option");
		try {
			if (wms != "WebService".equals(option)) {
				return fail(option, "option not served on this port");
			}
			if (wms) {
				return tracker(xml);
			}
			if ("NGOConnectCabinet".equals(option)) {
				return connect(xml);
			}
			String session = tag(xml, "UserDBId").isEmpty() ? tag(xml, "SessionId") : tag(xml, "UserDBId");
			if (rows("SELECT 1 FROM PDBCONNECTION WHERE RANDOMNUMBER=?", session).isEmpty()) {
				return fail(option, "invalid session");
			}
			switch (option) {
			case "NGOValidateUserForSession":
				return ok(option, "");
			case "NGOGetIDFromName":
				List<Map<String, String>> dataDef = rows("SELECT DATADEFINDEX FROM DATADEF WHERE NAME=?",
						tag(xml, "ObjectName"));
				return dataDef.isEmpty() ? fail(option, "no such data class")
						: ok(option, "<ObjectIndex>" + dataDef.get(0).get("DATADEFINDEX") + "</ObjectIndex>");
			case "NGOGetDataDefProperty":
				List<Map<String, String>> fields = rows("SELECT INDEXNAME \"IndexName\", INDEXID \"IndexId\", "
						+ "INDEXTYPE \"IndexType\" FROM DATAFIELD WHERE DATADEFINDEX=? ORDER BY INDEXID",
						tag(xml, "DataDefIndex"));
				return fields.isEmpty() ? fail(option, "no such data class")
						: ok(option, "<Fields>" + records(fields, "Field") + "</Fields>");
			case "APSelectWithColumnNames":
				List<Map<String, String>> found = rows(tag(xml, "Query"));
				return ok(option, "<TotalRetrieved>" + found.size() + "</TotalRetrieved><Records>"
						+ records(found, "Record") + "</Records>");
			case "NGOAddFolder":
				return ok(option, "<FolderIndex>" + insert("INSERT INTO PDBFOLDER (PARENTFOLDERINDEX, NAME, "
						+ "IMAGEVOLUMEINDEX) VALUES (?, ?, ?)", tag(xml, "ParentFolderIndex"), tag(xml, "FolderName"),
						tag(xml, "ImageVolumeIndex")) + "</FolderIndex>");
			case "NGOAddDocument":
				return addDocument(xml);
			default:
				return fail(option, "unknown option");
			}
		} catch (SQLException e) {
			return fail(option, e.getMessage());
		}
	}

	private static String connect(Element xml) throws SQLException {
		List<Map<String, String>> user = rows("SELECT USERINDEX FROM PDBUSER WHERE UPPER(USERNAME)=UPPER(?) AND PASSWORD=?",
				tag(xml, "UserName"), tag(xml, "UserPassword"));
		if (user.isEmpty()) {
			return fail("NGOConnectCabinet", "wrong user name or password");
		}
		String session = String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1));
		insert("INSERT INTO PDBCONNECTION (USERINDEX, RANDOMNUMBER) VALUES (?, ?)", user.get(0).get("USERINDEX"), session);
		return ok("NGOConnectCabinet", "<UserDBId>" + session + "</UserDBId>");
	}

	private static String addDocument(Element xml) throws SQLException {
		String dataDef = tag(xml, "DataDefIndex");
		String document = insert("INSERT INTO DOCUMENT (PARENTFOLDERINDEX, NAME, DATADEFINDEX) VALUES (?, ?, ?)",
				tag(xml, "ParentFolderIndex"), tag(xml, "DocumentName"), dataDef.isEmpty() ? null : dataDef);
		NodeList fields = xml.getElementsByTagName("Field");
		for (int i = 0; i < fields.getLength(); i++) {
			Element field = (Element) fields.item(i);
			insert("INSERT INTO DOCFIELD (DOCUMENTINDEX, INDEXID, INDEXVALUE) VALUES (?, ?, ?)", document,
					tag(field, "IndexId"), tag(field, "IndexValue"));
		}
		return ok("NGOAddDocument", "<DocumentIndex>" + document + "</DocumentIndex>");
	}

	private static String tracker(Element xml) throws SQLException {
		String callType = tag(xml, "Calltype");
		if (!"Add_Doc_tracker".equals(callType) && !"Mod_Doc_Tracker".equals(callType)) {
			return fail("WebService", "unknown Calltype");
		}
		insert("INSERT INTO DOCTRACKER (LEADREFNO, MODE, DOCUMENTINDEX, OLDDOCINDEX, CALLTYPE, WINAME) "
				+ "VALUES (?, ?, ?, ?, ?, ?)", tag(xml, "leadRefNo"), tag(xml, "mode"), tag(xml, "documentIndex"),
				tag(xml, "oldDocIndex"), callType, tag(xml, "WI_NAME"));
		return ok("WebService", "<leadRefNo>" + tag(xml, "leadRefNo") + "</leadRefNo>");
	}

	/** Text of the first element of that name, or "" when there is none. */
	private static String tag(Element xml, String name) {
		NodeList found = xml.getElementsByTagName(name);
		return found.getLength() == 0 ? "" : found.item(0).getTextContent();
	}

	private static String records(List<Map<String, String>> rows, String name) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> row : rows) {
			sb.append("<").append(name).append(">");
			row.forEach((column, value) -> sb.append("<" + column + ">" + value + "</" + column + ">"));
			sb.append("</").append(name).append(">");
		}
		return sb.toString();
	}

	private static String ok(String option, String body) {
		return "<" + option + "_Output><Option>" + option + "</Option><Status>0</Status><MainCode>0</MainCode>" + body
				+ "</" + option + "_Output>";
	}

	private static String fail(String option, String error) {
		return "<" + option + "_Output><Option>" + option + "</Option><Status>1</Status><MainCode>1</MainCode><Error>"
				+ error + "</Error></" + option + "_Output>";
	}

	private static List<Map<String, String>> rows(String sql, Object... values) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			List<Map<String, String>> rows = new ArrayList<>();
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Map<String, String> row = new LinkedHashMap<>();
					for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
						row.put(rs.getMetaData().getColumnLabel(c), rs.getString(c));
					}
					rows.add(row);
				}
			}
			return rows;
		}
	}

	/** Returns the generated key of the row, or "" when the table makes none. */
	private static String insert(String sql, Object... values) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
			try (ResultSet keys = ps.getGeneratedKeys()) {
				return keys.next() ? keys.getString(1) : "";
			}
		}
	}
}
