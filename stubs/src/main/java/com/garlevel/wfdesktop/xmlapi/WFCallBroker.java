/*
 * Stand-in for the maker's call-broker library, which can't be had here: it sends a request to a
 * JTS and returns the reply, both framed as a 4-byte big-endian length and that many ISO-8859-1
 * bytes.
 */
package com.garlevel.wfdesktop.xmlapi;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class WFCallBroker {

	/** The flag is the caller's debug switch; this stand-in does not use it. */
	public static String execute(String inputXml, String jtsIp, int jtsPort, int flag) throws IOException {
		try (Socket socket = new Socket(jtsIp, jtsPort)) {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			byte[] request = inputXml.getBytes(StandardCharsets.ISO_8859_1);
			out.writeInt(request.length);
			out.write(request);
			out.flush();
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			return new String(reply, StandardCharsets.ISO_8859_1);
		}
	}
}
