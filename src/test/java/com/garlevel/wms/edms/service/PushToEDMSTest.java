/*
 * Runs PushToEDMS and the execute APIs end to end against JtsStandIn, started once per class over
 * a shared in-memory H2 cabinet, and checks the results by querying that cabinet directly through
 * count. Each test checks the reply string (S##lead##documentIndex on success, "" or F## on
 * failure) and then checks rows in PDBCONNECTION, PDBFOLDER, DOCUMENT, DOCFIELD and DOCTRACKER.
 * Every test shares the one database, so totals are compared with a count taken earlier or
 * filtered by values only one test uses. The tests that check sessions first empty PDBCONNECTION.
 */
package com.garlevel.wms.edms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.garlevel.omni.jts.srvr.JtsStandIn;
import com.garlevel.omni.jts.srvr.NGDBConnection;
import com.garlevel.wms.edms.util.CreateXML;
import com.garlevel.wms.edms.util.EdmsExecuteApi;
import com.garlevel.wms.edms.util.LoadConfiguration;
import com.garlevel.wms.edms.util.WmsExecuteApi;
import com.garlevel.wms.edms.util.XMLParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the library against the JTS stand-in, started in this JVM on its own in-memory cabinet. */
public class PushToEDMSTest {

	/**
	 * Total documents in the cabinet, read before and after pushes because other tests add
	 * documents to the same database.
	 */
	private static final String DOCUMENTS = "SELECT COUNT(*) FROM DOCUMENT";

	@BeforeClass
	public static void startJts() throws Exception {
		// Set before the server starts, since NGDBConnection reads this property on every call, so
		// the server and count open the same named in-memory database; DB_CLOSE_DELAY=-1 keeps its
		// data after count closes its short-lived connections.
		System.setProperty("edms.db.url", "jdbc:h2:mem:edmstest;DB_CLOSE_DELAY=-1");
		// main loads edms.properties from the working directory, runs the schema, seeds the
		// configured user and returns once both listener threads have started.
		JtsStandIn.main(new String[0]);
	}

	@Test
	public void addConnectsOnceThenReusesSessionAndFolders() throws Exception {
		// Emptying PDBCONNECTION forces this push to connect afresh, so the count of one below
		// shows exactly one connect.
		count("DELETE FROM PDBCONNECTION");
		String reply = push("LEAD-1", "ADD", "Leads/2026/LEAD-1", "");
		assertTrue(reply, reply.startsWith("S##LEAD-1##"));
		String doc = reply.substring("S##LEAD-1##".length());
		assertEquals(1, count("SELECT COUNT(*) FROM PDBCONNECTION"));
		// Walks three parent links up from the new document to check that each path segment became
		// its own folder, in order, with the top one at the root (parent 0).
		assertEquals(1, count("SELECT COUNT(*) FROM DOCUMENT d JOIN PDBFOLDER c ON d.PARENTFOLDERINDEX=c.FOLDERINDEX"
				+ " JOIN PDBFOLDER b ON c.PARENTFOLDERINDEX=b.FOLDERINDEX JOIN PDBFOLDER a ON b.PARENTFOLDERINDEX="
				+ "a.FOLDERINDEX WHERE d.DOCUMENTINDEX=? AND c.NAME='LEAD-1' AND b.NAME='2026' AND a.NAME='Leads'"
				+ " AND a.PARENTFOLDERINDEX=0", doc));
		// The DocumentDate, sent day first with slashes, must be stored in year-month-day form.
		assertEquals(1, count("SELECT COUNT(*) FROM DOCFIELD WHERE DOCUMENTINDEX=? AND INDEXVALUE='2026-12-17'", doc));
		assertEquals(1, count("SELECT COUNT(*) FROM DOCTRACKER WHERE DOCUMENTINDEX=? AND LEADREFNO='LEAD-1'"
				+ " AND MODE='ADD' AND CALLTYPE='Add_Doc_tracker'", doc));

		// An unchanged folder total after the second push shows the existing folders were found,
		// not added again.
		int folders = count("SELECT COUNT(*) FROM PDBFOLDER");
		assertTrue(push("LEAD-1", "ADD", "Leads/2026/LEAD-1", "").startsWith("S##LEAD-1##"));
		// Still one connection, so the second push reused the stored session.
		assertEquals(1, count("SELECT COUNT(*) FROM PDBCONNECTION"));
		assertEquals(folders, count("SELECT COUNT(*) FROM PDBFOLDER"));
	}

	@Test
	public void modifyRecordsTheOldDocumentIndex() throws Exception {
		String reply = push("LEAD-2", "MODIFY", "Leads/LEAD-2", "41");
		assertTrue(reply, reply.startsWith("S##LEAD-2##"));
		assertEquals(1, count("SELECT COUNT(*) FROM DOCTRACKER WHERE DOCUMENTINDEX=? AND OLDDOCINDEX='41'"
				+ " AND CALLTYPE='Mod_Doc_Tracker'", reply.substring("S##LEAD-2##".length())));
	}

	@Test
	public void settingsPasswordsAndModes() throws Exception {
		int documents = count(DOCUMENTS);
		count("DELETE FROM PDBCONNECTION");
		// A wrong password gives an empty reply and leaves no document and no session behind.
		assertEquals("", pushWithSettings("Password", "Wrong@2026"));
		assertEquals(documents, count(DOCUMENTS));
		assertEquals(0, count("SELECT COUNT(*) FROM PDBCONNECTION"));

		// With PassEnc=Y, the password setting is written as the hex of its UTF-8 bytes, and the
		// push must still succeed.
		String hex = HexFormat.of().formatHex("Wms@2026".getBytes(StandardCharsets.UTF_8));
		assertTrue(pushWithSettings("Password", hex, "PassEnc", "Y").startsWith("S##LEAD-3##"));
		// A JtsPort that is not a number also gives an empty reply, and the session from the push
		// above stays the only one.
		assertEquals("", pushWithSettings("JtsPort", "17333x"));
		assertEquals(1, count("SELECT COUNT(*) FROM PDBCONNECTION"));

		// A mode other than ADD or MODIFY gives F## with nothing after it, and the document total
		// must end exactly two above its starting value.
		assertEquals("F##", push("LEAD-3", "VIEW", "Leads/LEAD-3", ""));
		assertEquals(documents + 2, count(DOCUMENTS));
	}

	@Test
	public void namesWithQuotesAndMarkupArriveAsWritten() throws Exception {
		// The folder and document names carry a quote, an ampersand and angle brackets, and the
		// second identical push must find the folder the first one made.
		assertTrue(push("LEAD-4", "ADD", "Leads/O'Brien & <Sons>", "").startsWith("S##LEAD-4##"));
		assertTrue(push("LEAD-4", "ADD", "Leads/O'Brien & <Sons>", "").startsWith("S##LEAD-4##"));
		// The SQL literal doubles the quote; one row shows the name was stored as written and
		// matched on the second push.
		assertEquals(1, count("SELECT COUNT(*) FROM PDBFOLDER WHERE NAME='O''Brien & <Sons>'"));
		assertEquals(2, count("SELECT COUNT(*) FROM DOCUMENT WHERE NAME='LEAD-4 & <1>.pdf'"));
	}

	@Test
	public void associateDataClassMapsTheValuesTheClassDefines() throws Exception {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("CustomerName", "Rao & <Sons>");
		values.put("Branch", "North");
		values.put("DocumentDate", "17/12/2026");
		PushToEDMS push = new PushToEDMS();
		String session = storedSession();
		// Branch is absent from the expected XML, which holds only the two fields the class maps:
		// the string value escaped as entities and the date in year-month-day form.
		assertEquals("<DataDefinition><DataDefIndex>1</DataDefIndex><Field><IndexId>1</IndexId><IndexType>S</IndexType>"
				+ "<IndexValue>Rao &amp; &lt;Sons&gt;</IndexValue></Field><Field><IndexId>2</IndexId><IndexType>D"
				+ "</IndexType><IndexValue>2026-12-17</IndexValue></Field></DataDefinition>",
				push.associateDataClass("LeadDocs", values, session));
		assertEquals("", push.associateDataClass("NoSuchClass", values, session));
	}

	@Test
	public void edmsExecuteApiValidatesSessions() throws Exception {
		// connect only issues sessions from 1 upward, so "-1" can never match a stored
		// PDBCONNECTION row.
		String session = storedSession();
		LoadConfiguration config = LoadConfiguration.getInstance();
		EdmsExecuteApi.init(config.edmsJtsIp, config.edmsJtsPort);
		assertEquals("0", new XMLParser(EdmsExecuteApi.executeXML(CreateXML.isSessionValid(config.edmsCabinetName,
				session, ""))).getValueOf("Status"));
		assertNotEquals("0", new XMLParser(EdmsExecuteApi.executeXML(CreateXML.isSessionValid(config.edmsCabinetName,
				"-1", ""))).getValueOf("Status"));
	}

	@Test
	public void trackerCallsAreStoredOnTheWmsSide() throws Exception {
		LoadConfiguration config = LoadConfiguration.getInstance();
		config.loadConfiguration();
		PushToEDMS push = new PushToEDMS();
		// The WI name set here must reach the tracker row, as the WINAME check in the query below
		// shows.
		push.setWmsCabinetName("wmscab");
		push.setWmsSeesionId("4711");
		push.setWmsUser("wmsuser");
		push.setWiName("WI-LEAD-5");
		push.setDocMode("ADD");
		assertEquals("LEAD-5", new XMLParser(push.addDocTracker("501", "LEAD-5", "Asha Rao", "1", "a.pdf", "pdf",
				"1024", "WMS", "Lead", "CUST-1")).getValueOf("leadRefNo"));
		assertEquals("LEAD-5", new XMLParser(push.modifyDocTracker("502", "LEAD-5", "Asha Rao", "1", "a.pdf", "pdf",
				"1024", "WMS", "Lead", "CUST-1", "501")).getValueOf("leadRefNo"));
		String reply = WmsExecuteApi.executeXML(CreateXML.getDocTrcInput("LEAD-6", "ADD", "b.pdf", "CUST-1", "Asha Rao",
				"Lead", "pdf", "pdf", "601", "wmsuser", "wmscab", "", "Add_Doc_tracker", "4711", "WI-LEAD-6"),
				config.wmsJtsIp, config.wmsJtsPort);
		assertEquals("0", new XMLParser(reply).getValueOf("MainCode"));
		// AND binds tighter than OR, so this counts rows matching any of three groups: the add
		// with an empty old index, the modify pointing back at 501, and the hand-built LEAD-6
		// call. The expected 3 means one row for each group.
		assertEquals(3, count("SELECT COUNT(*) FROM DOCTRACKER WHERE DOCUMENTINDEX='501' AND OLDDOCINDEX=''"
				+ " AND CALLTYPE='Add_Doc_tracker' AND WINAME='WI-LEAD-5' OR DOCUMENTINDEX='502' AND OLDDOCINDEX='501'"
				+ " AND CALLTYPE='Mod_Doc_Tracker' OR DOCUMENTINDEX='601' AND LEADREFNO='LEAD-6'"));
	}

	/** Connects as the shipped settings' user through the execute API and gives the stored session. */
	private static String storedSession() throws Exception {
		LoadConfiguration config = LoadConfiguration.getInstance();
		config.loadConfiguration();
		// Each call adds another PDBCONNECTION row; a failed connect has no UserDBId, so the
		// caller then gets "".
		return new XMLParser(EdmsExecuteApi.executeXML(CreateXML.getConnect(config.edmsCabinetName, config.edmsUser,
				config.edmsPassword))).getValueOf("UserDBId");
	}

	static String push(String lead, String mode, String path, String oldDocIndex) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("CustomerName", "Asha Rao");
		values.put("DocumentDate", "17/12/2026");
		return new PushToEDMS().addDocument("wmscab", "4711", "wmsuser", lead, "Rao & Sons", mode, path.split("/"),
				values, "LeadDocs", "1", lead + " & <1>.pdf", "pdf", "1024", "WMS", "1#1", "Signed & stamped", oldDocIndex,
				"Lead", "CUST-1", "WI-" + lead);
	}

	/** Pushes LEAD-3 with the shipped settings but the given name-value pairs, from another working directory. */
	private static String pushWithSettings(String... settings) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("WebServiceConf/EDMS/edms.properties")) {
			p.load(in);
		}
		for (int i = 0; i < settings.length; i += 2) {
			p.setProperty(settings[i], settings[i + 1]);
		}
		// The copy goes under WebServiceConf/EDMS in a fresh temp directory, mirroring the shipped
		// layout, and two getParent calls give that temp directory back as the new user.dir.
		Path dir = Files.createDirectories(Files.createTempDirectory("edms").resolve("WebServiceConf/EDMS"));
		try (OutputStream out = Files.newOutputStream(dir.resolve("edms.properties"))) {
			p.store(out, null);
		}
		String home = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getParent().getParent().toString());
		try {
			return push("LEAD-3", "ADD", "Leads/LEAD-3", "");
		} finally {
			System.setProperty("user.dir", home);
		}
	}

	/** Runs a statement on the cabinet and gives the count it selects, or the rows it changes. */
	static int count(String sql, Object... values) throws Exception {
		try (Connection conn = NGDBConnection.getDBConnection("edmscab", "H2");
				PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			// execute returns false for a statement without a result set, such as the DELETEs
			// above, and their changed-row count is returned instead.
			if (!ps.execute()) {
				return ps.getUpdateCount();
			}
			try (ResultSet rs = ps.getResultSet()) {
				// Only the first column of the first row is read, so the query must return a row,
				// as COUNT(*) always does.
				rs.next();
				return rs.getInt(1);
			}
		}
	}
}
