/*
 * Holds client settings as public mutable fields with getters and setters. They cover a security
 * token, retry count, timeouts, multipart threshold, request concurrency, CRC checking, an HTTP
 * DNS switch, endpoint and port, and a cnameExcludeList of hosts. create returns an instance with
 * the field defaults. Only the exclude-list setter checks its input.
 */
package oss.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OssClientConfig {
    public static final int DEFAULT_RETRY_LIMIT = 2;
    public String securityToken;
    public int maxRetryCount = 5;
    /**
     * Both timeouts default to 60 * 1000 ms, i.e. 60 seconds.
     */
    public int connectTimeout = 60 * 1000;
    public int readTimeout = 60 * 1000;
    /**
     * 5 * 1024 * 1024 = 5242880 bytes. The product is computed as an int before widening to long,
     * and it fits.
     */
    public long multipartThreshold = 5 * 1024 * 1024;
    public int maxConcurrentRequests = 2;
    public List<String> cnameExcludeList = new ArrayList<String>();
    public boolean checkCrc = true;
    public boolean httpDnsEnabled = false;
    public String endpoint;
    public int port;

    public static OssClientConfig create() {
        return new OssClientConfig();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Returns a read-only view, so callers cannot edit the list through it but still see later
     * changes made by the setter.
     */
    public List<String> getCnameExcludeList() {
        return Collections.unmodifiableList(cnameExcludeList);
    }

    public void setCnameExcludeList(List<String> cnameExcludeList) {
        // Null or empty input throws before clear(), so the previous entries survive a rejected
        // call. A null element would fail on contains.
        if (cnameExcludeList == null || cnameExcludeList.size() == 0) {
            throw new IllegalArgumentException("cname exclude list should not be null.");
        }

        this.cnameExcludeList.clear();
        for (String host : cnameExcludeList) {
            if (host.contains("://")) {
                this.cnameExcludeList.add(host.substring(host.indexOf("://") + 3));
            } else {
                this.cnameExcludeList.add(host);
            }
        }
    }

    public boolean isCheckCrc() {
        return checkCrc;
    }

    public void setCheckCrc(boolean checkCrc) {
        this.checkCrc = checkCrc;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public int getMaxConcurrentRequests() {
        return maxConcurrentRequests;
    }

    public void setMaxConcurrentRequests(int maxConcurrentRequests) {
        this.maxConcurrentRequests = maxConcurrentRequests;
    }

    public long getMultipartThreshold() {
        return multipartThreshold;
    }

    /**
     * The parameter is named partitionSize but sets multipartThreshold.
     */
    public void setMultipartThreshold(long partitionSize) {
        this.multipartThreshold = partitionSize;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int timeoutMillisecond) {
        this.connectTimeout = timeoutMillisecond;
    }

    public boolean isHttpDnsEnabled() {
        return httpDnsEnabled;
    }

    public void setHttpDnsEnabled(boolean httpDns) {
        this.httpDnsEnabled = httpDns;
    }

}
