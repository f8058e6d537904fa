/*
 * Pushes one document built from fixed index values and from the command-line lead, mode, folder
 * path, name and optional old index, then prints the reply.
 */
package com.garlevel.wms.edms.example;

import com.garlevel.wms.edms.service.PushToEDMS;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Example caller: pushes one document and prints the reply.
 * Arguments: leadRefNo mode(ADD|MODIFY) folderPath documentName [oldDocumentIndex]
 */
public class PushExample {

	public static void main(String[] args) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("CustomerName", "Asha Rao & Sons");
		values.put("DocumentDate", "17/12/2026");
		values.put("PageCount", "2");
		// args[2] is split on '/' into folder levels, and a missing fifth argument passes "" as
		// the old document index.
		String reply = new PushToEDMS().addDocument("wmscab", "4711", "wmsuser", args[0], "Asha Rao & Sons", args[1],
				args[2].split("/"), values, "LeadDocs", "2", args[3], "pdf", "20480", "WMS", "1#1", "Signed copy",
				args.length > 4 ? args[4] : "", "Lead", "CUST-9", "WI-" + args[0]);
		System.out.println(reply);
	}
}
