package keystore;

import android.security.keystore.KeyGenParameterSpec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Android keystore, a device service that Robolectric lacks. A JCA provider named
 * AndroidKeyStore: a KeyStore, and RSA and EC KeyPairGenerators that take a KeyGenParameterSpec (alias, size
 * or curve, certificate validity, attestation challenge). Entries live in memory; each key pair gets a
 * self-signed certificate made with BouncyCastle, which carries the challenge in the attestation extension.
 * Tests and the example install it as a device has it; the library only asks for it by name.
 */
public final class AndroidKeyStoreProvider extends Provider {

    private static final String NAME = "AndroidKeyStore";
    private static final String ATTESTATION_EXTENSION = "1.3.6.1.4.1.11129.2.1.17";
    private static final Map<String, KeyStore.PrivateKeyEntry> ENTRIES = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Stand-in for the Android keystore");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
        put("KeyPairGenerator.EC", EcGenerator.class.getName());
    }

    /** Installs the provider with an empty keystore, as a fresh device has it. */
    public static void install() {
        ENTRIES.clear();
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.getPrivateKey();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.getCertificateChain();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.getCertificate();
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            return ENTRIES.get(alias);
        }

        /**
         * Gives null for every alias in this stub; Android's keystore returns the date the entry
         * was made.
         */
        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        /**
         * Refuses every import in this stub, as do the two methods below; Android's keystore can
         * import keys and certificates under an alias.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws KeyStoreException {
            throw new KeyStoreException("Keys are made by the keystore's KeyPairGenerator");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Keys are made by the keystore's KeyPairGenerator");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("Keys are made by the keystore's KeyPairGenerator");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        /**
         * Always false here, since no certificate entry can be stored; Android's keystore gives
         * true for an alias that holds only a trusted certificate.
         */
        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("The keystore is not stored");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** Makes a key pair in the keystore from a KeyGenParameterSpec. */
    abstract static class Generator extends KeyPairGeneratorSpi {
        private final String algorithm;
        private final String signature;
        private KeyGenParameterSpec spec;

        Generator(String algorithm, String signature) {
            this.algorithm = algorithm;
            this.signature = signature;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new InvalidParameterException("The keystore takes a KeyGenParameterSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("The keystore takes a KeyGenParameterSpec");
            }
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        public KeyPair generateKeyPair() {
            if (spec == null) {
                throw new IllegalStateException("Not initialized");
            }
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
                if (spec.getAlgorithmParameterSpec() != null) {
                    generator.initialize(spec.getAlgorithmParameterSpec());
                } else {
                    generator.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : defaultSize());
                }
                // The pair comes from the platform's software generator, and only the alias, the
                // size or parameter spec and the certificate fields are read from the spec;
                // purposes, digests, paddings and authentication settings are ignored, while
                // Android's keystore enforces them on the key.
                KeyPair pair = generator.generateKeyPair();
                X509v3CertificateBuilder certificate = new JcaX509v3CertificateBuilder(spec.getCertificateSubject(),
                        spec.getCertificateSerialNumber(), spec.getCertificateNotBefore(),
                        spec.getCertificateNotAfter(), spec.getCertificateSubject(), pair.getPublic());
                // The challenge goes in raw as the extension's octet string, in a single
                // self-signed certificate; on a device the extension holds a key description
                // structure, and the chain runs up to an attestation root.
                if (spec.getAttestationChallenge() != null) {
                    certificate.addExtension(new ASN1ObjectIdentifier(ATTESTATION_EXTENSION), false,
                            new DEROctetString(spec.getAttestationChallenge()));
                }
                X509Certificate signed = new JcaX509CertificateConverter().getCertificate(
                        certificate.build(new JcaContentSignerBuilder(signature).build(pair.getPrivate())));
                ENTRIES.put(spec.getKeystoreAlias(),
                        new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[] { signed }));
                return pair;
            } catch (GeneralSecurityException | org.bouncycastle.operator.OperatorCreationException
                    | java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        abstract int defaultSize();
    }

    public static final class RsaGenerator extends Generator {
        public RsaGenerator() {
            super("RSA", "SHA256withRSA");
        }

        @Override
        int defaultSize() {
            return 2048;
        }
    }

    public static final class EcGenerator extends Generator {
        public EcGenerator() {
            super("EC", "SHA256withECDSA");
        }

        @Override
        int defaultSize() {
            return 256;
        }
    }
}
