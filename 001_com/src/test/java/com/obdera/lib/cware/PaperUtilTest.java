/*
 * Checks how PaperUtil rewrites courseware HTML for local, downloaded and online reading,
 * comparing outputs in full where exact spacing and quoting matter.
 */
package com.obdera.lib.cware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PaperUtilTest {

	/**
	 * The sample holds a server tag, three images, a link, a showchild div and mouse handlers,
	 * each a separate case of the rewrite rules.
	 */
	private static final String HTML = "<%=x%><IMG src=\"img/a.gif\"><IMG src=\"kj/b2.jpg\"><IMG src=\"../up/b.jpg\">"
			+ "<A href=\"next.htm\">n</A><DIV class=showchild>"
			+ "<span onMouseOver=\"s()\" onMouseOut=\"h()\">t</span>";

	@Test
	public void importPointsImagesAtTheLocalFolderAndHidesTheRest() {
		String out = PaperUtil.replaceWithImport(HTML, "/sd/paper");
		// Images under img/ and kj/ get the local folder in single quotes; the ../ image and the
		// link are blanked and hidden; the div is lower-cased and hidden; the handlers and the
		// server tag are removed.
		assertEquals("<IMG src='/sd/paper/img/a.gif'><IMG src='/sd/paper/kj/b2.jpg'><IMG src=\"\"  style=\"display:none\">"
				+ "<A href=\"\" style=\"display:none\">n</A><div class=showchild style=\"display:none\">"
				+ "<span >t</span>", out);
	}

	@Test
	public void downloadNumbersImagesAndMapsEachUrlOnce() {
		// The repeated image is mapped once, but numbering follows position, so the third image
		// becomes images2 while only two entries exist.
		String html = "<IMG src=\"./p/a.gif\"><IMG src=\"./p/a.gif\"><IMG src=\"/abs/c.jpg\">";
		HashMap<String, Object> result = PaperUtil.replaceWithDownload(html, "/cw1", "/sd/p", "http://h");
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) result.get("map");
		// The leading dot is dropped and the rest is appended after kcjzjy/, which gives the
		// double slash; an absolute path such as /abs/c.jpg goes straight after the host.
		assertEquals("/sd/p/images0.gif", map.get("http://h/cw1/kcjzjy//p/a.gif"));
		assertEquals("/sd/p/images2.gif", map.get("http://h/abs/c.jpg"));
		assertEquals(2, map.size());
		assertEquals("<IMG src='/sd/p/images0.gif'><IMG src='/sd/p/images0.gif'><IMG src='/sd/p/images2.gif'>",
				result.get("html"));
	}

	@Test
	public void onlineBuildsServerAddresses() {
		// A relative image gets host, courseware path and kcjzjy/ in front; the ../ image is left
		// out of the output.
		String out = PaperUtil.replaceWithOnline("<IMG src=\"pic/x.jpg\"><IMG src=\"../y.gif\">", "/cw1", "http://h");
		assertTrue(out.startsWith("<IMG src='http://h/cw1/kcjzjy/pic/x.jpg'>"));
		assertFalse(out.contains("y.gif"));
	}
}
