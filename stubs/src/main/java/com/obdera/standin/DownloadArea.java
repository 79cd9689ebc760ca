package com.obdera.standin;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Download area of the stand-in: a logged-in user applies for early download rights
 * (getOpenDownloadUrl.shtm, pkey = md5(userID + time + platformSource + version + key)). The
 * applications received are kept; the reply is {"code":"1"} for a signed request of a known user.
 */
class DownloadArea {
	/** user ids that applied */
	final Set<String> applied = new LinkedHashSet<String>();

	static void register(StandInServer s) {
		DownloadArea area = new DownloadArea();
		s.endpoints.put("getOpenDownloadUrl.shtm", p -> {
			boolean ok = s.userById(p.get("userID")) != null && s.signedWith(p,
					p.get("userID") + p.get("time") + p.get("platformSource") + p.get("version"));
			if (ok) {
				area.applied.add(p.get("userID"));
			}
			return StandInServer.code(ok);
		});
	}
}
