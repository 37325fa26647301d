package com.syledor.tapatalkpro.util;

public interface CredentialCallback {
}
