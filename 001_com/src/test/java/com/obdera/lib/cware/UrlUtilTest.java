/*
 * Checks UrlUtil's rewrites between the res, real, mobile and v media hosts, the header it adds to
 * incomplete addresses, and which schemes detectUrl accepts.
 */
package com.obdera.lib.cware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UrlUtilTest {

	@Test
	public void convertsBetweenOnlineDownloadAndMobileForms() {
		String res = "http://res.media.example/dzwlpx/pxkj/1.asf";
		assertEquals("rtsp://real.media.example/dzwlpx/pxkj/1.asf", UrlUtil.getOnlineUrl(res));
		assertEquals("http://mobile.media.example/dzwlpx/pxkj/1.asf", UrlUtil.getOnlineMobileUrl(res));
		assertEquals(res, UrlUtil.getDownloadUrl("rtsp://real.media.example/dzwlpx/pxkj/1.asf"));
		// The port on the v host is dropped as well, so both online forms map back to the same res
		// address.
		assertEquals(res, UrlUtil.getDownloadUrl("http://v.media.example:8080/dzwlpx/pxkj/1.asf"));
		assertEquals("rtsp://real.media.example/a.asf", UrlUtil.getRtsp("http://real.media.example:8080/a.asf"));
	}

	@Test
	public void incompleteAddressesGetTheHeader() {
		// With or without a leading slash, a bare path gets the same rtsp header.
		assertEquals("rtsp://real.media.example/dzwlpx/a.asf", UrlUtil.getOnlineUrl("/dzwlpx/a.asf"));
		assertEquals("rtsp://real.media.example/dzwlpx/a.asf", UrlUtil.getOnlineUrl("dzwlpx/a.asf"));
		assertEquals("http://mobile.media.example/a.asf", UrlUtil.getOnlineMobileUrl("a.asf"));
		assertEquals("http://res.media.example/a.asf", UrlUtil.getDownloadUrl("/a.asf"));
	}

	@Test
	public void detectsOnlyHttpAndRtsp() {
		assertTrue(UrlUtil.detectUrl("rtsp://x"));
		assertFalse(UrlUtil.detectUrl("ftp://x"));
		// null is answered with false.
		assertFalse(UrlUtil.detectUrl(null));
	}
}
