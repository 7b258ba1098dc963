package com.ut.mini;

import com.ut.mini.module.appstatus.UTAppStatusMonitor;

import java.util.Map;

/**
 * Stamps visit-id pairs ({@code utpvid} + {@code utpvid-b}) onto event parameter maps.
 *
 * <p>Two stamping rules drive which events carry the markers:
 * <ul>
 *   <li>{@link #attachVisitIds}: stamp on event 2001 only. Each stamp increments visitSeq;
 *       {@code utpvid-b} echoes the previously stamped id.</li>
 *   <li>{@link #attachVisitIdsAlways}: stamp any event with the current ids, without
 *       incrementing visitSeq.</li>
 * </ul>
 */
class VisitIdManager {

	/**
	 * Keys written into every stamped map; utbg is added only by applyVisitFilter.
	 */
	private static final String VISIT_ID_KEY = "utpvid";
	private static final String VISIT_ID_BACKUP_KEY = "utpvid-b";
	private static final String BG_KEY = "utbg";

	private static long visitSeq = 0L;
	private static long lastVisitSeq = 0L;

	/**
	 * Stamps utpvid / utpvid-b on event 2001 only.
	 * All other event types are returned unchanged.
	 */
	public static Map<String, String> attachVisitIds(int eventType, Map<String, String> map) {
		// Checked before the null test, so a non-2001 event passes through unchanged even when the
		// map is null.
		if (eventType != 2001) {
			return map;
		}
		if (map == null) {
			return null;
		}

		synchronized (VisitIdManager.class) {
			// Pre-increment, so the first 2001 stamps utpvid=1, utpvid-b=0, and the second stamps
			// 2 and 1.
			visitSeq++;
			map.put(VISIT_ID_KEY, "" + visitSeq);
			map.put(VISIT_ID_BACKUP_KEY, "" + lastVisitSeq);
			lastVisitSeq = visitSeq;
		}
		return map;
	}

	/**
	 * Stamps the current utpvid / utpvid-b on ANY event, without advancing visitSeq.
	 */
	public static Map<String, String> attachVisitIdsAlways(Map<String, String> map) {
		if (map == null) {
			return null;
		}

		synchronized (VisitIdManager.class) {
			map.put(VISIT_ID_KEY, "" + visitSeq);
			map.put(VISIT_ID_BACKUP_KEY, "" + lastVisitSeq);
			// Moves lastVisitSeq to the current id, so the next 2001 stamp's utpvid-b echoes the
			// value stamped here.
			lastVisitSeq = visitSeq;
		}
		return map;
	}

	/**
	 * Per-event-type cleanup:
	 *   - Mark [utbg=1] when the app is not in the foreground (except events 19999 and 1010).
	 *   - Event 2001 is left otherwise untouched — its visit-id pair was already stamped by attachVisitIds.
	 *   - Event 19999 loses both utpvid and utpvid-b.
	 *   - Every other event gets the current utpvid and loses utpvid-b.
	 */
	public static Map<String, String> applyVisitFilter(int eventType, Map<String, String> map) {
		if (map == null) {
			return null;
		}

		if (eventType != 19999
				&& eventType != 1010
				&& !UTAppStatusMonitor.getInstance().isInForeground()) {
			map.put(BG_KEY, "1");
		}

		// Returns after the utbg step, so 2001 can still get utbg=1.
		if (eventType == 2001) {
			return map;
		}

		synchronized(VisitIdManager.class) {
			if (eventType != 19999) {
				map.put(VISIT_ID_KEY, "" + visitSeq);
				map.remove(VISIT_ID_BACKUP_KEY);
			} else {
				map.remove(VISIT_ID_KEY);
				map.remove(VISIT_ID_BACKUP_KEY);
			}
		}
		return map;
	}

	/**
	 * Advances visitSeq without stamping any map.
	 */
	public static void advanceVisitSeq() {
		// lastVisitSeq is left alone, so utpvid-b skips a number. With lastVisitSeq=2 and one
		// advance, the next 2001 stamps utpvid=4, utpvid-b=2.
		synchronized(VisitIdManager.class) {
			visitSeq++;
		}
	}

}
