/*
 * Immutable host and port. getAddress creates a new InetSocketAddress on each call, which tries to
 * resolve the host name at that point.
 */
package com.common.api.model;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/** 一个代理：主机和端口 */
public class ProxyInfo {
	private final String host;
	private final int port;

	public ProxyInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public SocketAddress getAddress() {
		return new InetSocketAddress(host, port);
	}
}
