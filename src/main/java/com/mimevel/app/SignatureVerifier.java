/*
 * When run, checks that the installed package has exactly one signing certificate whose SHA-1
 * digest matches one of the hex strings in TrustedHashes.hashes, and kills its own process
 * otherwise. run picks the platform lookup by API level, hashes the certificate and compares the
 * digest against each allowed entry. A missing package, or missing package info or signing data,
 * surfaces as IllegalStateException.
 */
package com.mimevel.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Process;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import app.mimevel.util.HexCodec;

/**
 * Validates the application signature against known legit signatures.
 */
class SignatureVerifier implements Runnable {
    private final Context context;

    public SignatureVerifier(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            final Signature[] signatures = getSignatures();
            // A signing history with more than one entry, as after key rotation, fails this check.
            if (signatures.length != 1) {
                killProcess();
            }

            final byte[] hash = sha1(signatures[0].toByteArray());
            if (!isAllowedSignature(hash)) {
                killProcess();
            }
        } catch (NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Signature[] getSignatures() throws NameNotFoundException {
        // Signing certificate history exists from API 28 (P); older versions read the deprecated
        // signatures field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return getLegacySignatures();
        }
        return getSigningHistory();
    }

    @TargetApi(Build.VERSION_CODES.P)
    private Signature[] getSigningHistory() throws NameNotFoundException {
        final PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNING_CERTIFICATES);
        // Null info or signing data is treated as an unrecoverable state rather than as a
        // mismatch.
        if (packageInfo == null || packageInfo.signingInfo == null) {
            throw new IllegalStateException();
        }
        return packageInfo.signingInfo.getSigningCertificateHistory();
    }

    @SuppressWarnings("deprecation")
    private Signature[] getLegacySignatures() throws NameNotFoundException {
        final PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        if (packageInfo == null || packageInfo.signatures == null) {
            throw new IllegalStateException();
        }
        return packageInfo.signatures;
    }

    /**
     * SHA-1 is a standard MessageDigest algorithm; if it is unavailable, that becomes an
     * IllegalStateException.
     */
    private static byte[] sha1(byte[] signature) {
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(signature);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean isAllowedSignature(byte[] digest) {
        // Each hex string is decoded again on every comparison; Arrays.equals also rejects a
        // digest of a different length.
        for (String ref : TrustedHashes.hashes) {
            if (Arrays.equals(HexCodec.fromHex(ref), digest)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a kill to this app's own process instead of throwing.
     */
    private void killProcess() {
        Process.killProcess(Process.myPid());
    }
}
