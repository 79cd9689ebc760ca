package com.baidu.location;

/** Stand-in for the Baidu location SDK's request options (kept, not used: the stand-in has one fix). */
public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setAddrType(String type) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
	}
}
