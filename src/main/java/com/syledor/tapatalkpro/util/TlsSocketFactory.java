/*
 * Builds SSL sockets from a context whose certificate checks come from TrustManager, and passes
 * each socket made by any of the five createSocket forms through enableTls before returning it.
 * enableTls keeps every protocol the socket already had on and adds TLS 1.1 and 1.2 where the
 * socket supports them. Cipher-suite queries go straight to the wrapped factory.
 */
package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * An SSL socket factory that adds TLS 1.1 and 1.2 to the protocols each socket has on, which older
 * Android versions support but leave off; forum servers that refuse TLS 1.0 need it.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    private static final String[] PROTOCOLS = {"TLSv1.1", "TLSv1.2"};
    private SSLSocketFactory delegate;

    /**
     * Throws when the platform has no "TLS" context or TrustManager cannot be built. The null key
     * managers and null random source take the platform defaults.
     */
    public TlsSocketFactory() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new javax.net.ssl.TrustManager[]{new TrustManager()}, null);
        delegate = context.getSocketFactory();
    }

    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            // A LinkedHashSet keeps the socket's own protocols first, in their order, and drops a
            // name that is already on, so "TLSv1.2" is never listed twice.
            Set<String> enabled = new LinkedHashSet<String>(Arrays.asList(ssl.getEnabledProtocols()));
            List<String> supported = Arrays.asList(ssl.getSupportedProtocols());
            for (String protocol : PROTOCOLS) {
                // Only supported names are added, because setEnabledProtocols rejects a name the
                // socket does not support. On a device that supports TLSv1 and TLSv1.1 but not
                // TLSv1.2, the list becomes TLSv1 and TLSv1.1.
                if (supported.contains(protocol)) {
                    enabled.add(protocol);
                }
            }
            ssl.setEnabledProtocols(enabled.toArray(new String[enabled.size()]));
        }
        // A socket that is not an SSLSocket comes back unchanged.
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
