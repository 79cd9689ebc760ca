/*
 * Wraps a mixed list of videos and other items, with an index that setIndex, moveNext and
 * movePrevious only ever move onto a DownloadedVideo; the neighbour searches skip everything else.
 * prepare records the request for the current item and works out its stream URL and local notes
 * path, which the getters return until the next prepare.
 */
package com.obdera.chinalawedu.phone.player.list;

import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表：保存传入的列表（其中可以夹着章节标题等非视频项）和当前位置，
 * 以及当前视频准备播放时的状态（下载状态、起始位置、在线地址、已下载讲义的目录）。
 */
public class PlayListManager {
	/**
	 * The caller's list is cast and kept, not copied, so later changes to it show through
	 * getVideos and the searches.
	 */
	private final List<Object> videos;
	private int index;
	private int requestState = -1;
	private int startPosition = 0;
	private String rtspUrl = "";
	private String paperPath = "";

	/**
	 * @param index  当前视频在列表中的位置
	 * @param videos 列表，元素为 DownloadedVideo 或章节标题
	 */
	@SuppressWarnings("unchecked")
	public PlayListManager(int index, ArrayList videos) {
		// A null list becomes an empty one, so every lookup returns null or -1.
		this.videos = videos == null ? new ArrayList<Object>() : (List<Object>) videos;
		this.index = index;
		// 位置落在标题上时移到其后的第一个视频
		if (!(get(index) instanceof DownloadedVideo)) {
			int next = findNext(index);
			if (next >= 0) {
				this.index = next;
			}
		}
	}

	private Object get(int i) {
		// Indexes out of range, including negatives, give null instead of throwing.
		return i >= 0 && i < videos.size() ? videos.get(i) : null;
	}

	private int findNext(int from) {
		for (int i = from + 1; i < videos.size(); i++) {
			if (videos.get(i) instanceof DownloadedVideo) {
				return i;
			}
		}
		return -1;
	}

	private int findPrevious(int from) {
		// The start is clamped to the list size, so an index past the end still searches from the
		// last item.
		for (int i = Math.min(from, videos.size()) - 1; i >= 0; i--) {
			if (videos.get(i) instanceof DownloadedVideo) {
				return i;
			}
		}
		return -1;
	}

	public List getVideos() {
		return videos;
	}

	public int getIndex() {
		return index;
	}

	/** 跳到列表中的某一项，它必须是视频 */
	public boolean setIndex(int position) {
		if (get(position) instanceof DownloadedVideo) {
			index = position;
			return true;
		}
		return false;
	}

	public DownloadedVideo getCurrentVideo() {
		Object o = get(index);
		return o instanceof DownloadedVideo ? (DownloadedVideo) o : null;
	}

	public DownloadedVideo getNextVideo() {
		int next = findNext(index);
		// The cast holds because findNext returns only indexes of DownloadedVideo items.
		return next >= 0 ? (DownloadedVideo) videos.get(next) : null;
	}

	public DownloadedVideo getPreviousVideo() {
		int previous = findPrevious(index);
		return previous >= 0 ? (DownloadedVideo) videos.get(previous) : null;
	}

	public boolean isFirst() {
		return findPrevious(index) < 0;
	}

	public boolean isLast() {
		return findNext(index) < 0;
	}

	public boolean moveNext() {
		int next = findNext(index);
		if (next >= 0) {
			index = next;
			return true;
		}
		return false;
	}

	public boolean movePrevious() {
		int previous = findPrevious(index);
		if (previous >= 0) {
			index = previous;
			return true;
		}
		return false;
	}

	public String getCurrentVideoId() {
		DownloadedVideo video = getCurrentVideo();
		// Never null: a missing video or id gives an empty string.
		return video == null || video.getVideoId() == null ? "" : video.getVideoId();
	}

	/** 0 视频，1 音频 */
	public int getMediaType() {
		DownloadedVideo video = getCurrentVideo();
		return video == null ? 0 : video.getMediaType();
	}

	/**
	 * 准备播放当前视频
	 *
	 * @param status   下载状态：-1 未下载，1 已下载
	 * @param position 起始位置（毫秒），0 为从记录的位置或开头
	 */
	public void prepare(int status, int position) {
		requestState = status;
		startPosition = position;
		DownloadedVideo video = getCurrentVideo();
		if (video == null) {
			rtspUrl = "";
			paperPath = "";
			return;
		}
		// Media type 1 uses the audio URL and any other value the video URL; a null URL becomes an
		// empty string.
		String url = video.getMediaType() == 1 ? video.getAudioUrl() : video.getVideoUrl();
		rtspUrl = url == null ? "" : url;
		// The notes path is kept only for status 1 with a save path; otherwise it is empty.
		paperPath = status == 1 && video.getSavePath() != null ? video.getSavePath() : "";
	}

	public int getRequestState() {
		return requestState;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public String getRtspUrl() {
		return rtspUrl;
	}

	public String getPaperPath() {
		return paperPath;
	}
}
