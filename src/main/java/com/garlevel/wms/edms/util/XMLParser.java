package com.garlevel.wms.edms.util;

/**
 * Reads tag values out of a JTS reply by plain text search; entities in a value are left as
 * they are.
 */
public class XMLParser {

	private String xml;

	public XMLParser(String xml) {
		this.xml = xml;
	}

	/**
	 * Text between the first &lt;tag&gt; and its &lt;/tag&gt;, with the tag name matched as
	 * written; "" when the tag is not there.
	 */
	public String getValueOf(String tag) {
		String openTag = "<" + tag + ">";
		int start = xml.indexOf(openTag);
		if (start == -1) {
			return "";
		}
		start += openTag.length();
		int end = xml.indexOf("</" + tag + ">", start);
		return end == -1 ? "" : xml.substring(start, end);
	}
}
