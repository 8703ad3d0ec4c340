/*
 * Builds a full encrypted setup in a temporary folder and runs the command-line lookup against it.
 * Each lookup makes a new RSA key pair. Its private key is stored 3DES-encrypted in pvt.key, and
 * its public key encrypts the value that the stub repository returns. Whether the printed value
 * comes back in plain text shows if the service recovered the private key for the given app code.
 * A last check covers an RSA provider with no private key at all.
 */
package sg.gov.dalvorix.regservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sg.gov.dalvorix.util.RegistryException;

/**
 * The encrypted lookup as a caller runs it: its own repository provider, factory.properties and
 * service.properties first on the classpath of a class loader of its own.
 */
public class EncryptedLookupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A caller's repository provider that flags every value as encrypted. */
    public static class EncryptedRepository implements RepositoryProviderClient {
        /**
         * Static and public so the test can set it by reflection on the copy of this class loaded
         * by the separate loader; setting the test's own copy would not reach that one.
         */
        public static String cipherText;

        public RepositoryValue selectValue(String appName, String keyCode, String level1Code, String level2Code) {
            return new RepositoryValue(cipherText, true);
        }

        public void initialize() {
        }
    }

    private String lookup(String appCode) throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        HashMap secret = new HashMap();
        // The first 24 characters, "CODEREGISTRY_ACCESS_PROV", become the DESede key. It begins
        // with the app code of the passing test, and lookup("OTHER") against the same file fails.
        secret.put("-secretkey", ("CODE" + "REGISTRY_ACCESS_PROVIDER").substring(0, 24));
        CryptoProvider des = new Crypto3DESProvider();
        des.initialize(secret);
        File dir = folder.getRoot();
        // The PKCS#8 bytes go through the byte form of encrypt, so pvt.key holds raw ciphertext,
        // not Base64.
        Files.write(new File(dir, "pvt.key").toPath(), des.encrypt(pair.getPrivate().getEncoded()));
        write(new File(dir, "service.properties"), "decrypt.initstore=3\nencpvtkey.file=pvt.key\n");
        write(new File(dir, "factory.properties"), "repository.provider=" + EncryptedRepository.class.getName()
                + "\ncryptoRSA.provider=" + CryptoRSAProvider.class.getName()
                + "\ncrypto3DES.provider=" + Crypto3DESProvider.class.getName() + "\n");
        HashMap pub = new HashMap();
        pub.put("-publickey", pair.getPublic().getEncoded());
        CryptoProvider rsa = new CryptoRSAProvider();
        rsa.initialize(pub);
        // The temp folder comes first, then the location of RegistryService, then that of this
        // test class, which the loader needs to find EncryptedRepository.
        URL[] path = {dir.toURI().toURL(), RegistryService.class.getProtectionDomain().getCodeSource().getLocation(),
                getClass().getProtectionDomain().getCodeSource().getLocation()};
        // With the platform loader as parent, application classes are not delegated upward. This
        // loader therefore defines its own RegistryService and stub, whose static state is apart
        // from the test's.
        try (URLClassLoader loader = new URLClassLoader(path, ClassLoader.getPlatformClassLoader())) {
            // The Base64 RSA ciphertext differs on every call, because PKCS#1 v1.5 encryption
            // padding is random.
            loader.loadClass(EncryptedRepository.class.getName()).getField("cipherText").set(null, rsa.encrypt("s3cret value"));
            // The captured standard error is the result; on failure it starts with the
            // RegistryException class name, as the second test checks.
            return RegistryServiceTest.runMain(loader, "DEMO", appCode, "PASSWORD", "DB");
        }
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void encryptedValueComesBackDecrypted() throws Exception {
        assertEquals("Value : s3cret value", lookup("CODE"));
    }

    @Test
    public void wrongAppCodeOrMissingKeyFails() throws Exception {
        String out = lookup("OTHER");
        assertTrue(out, out.startsWith(RegistryException.class.getName()));
        assertFalse(out, out.contains("Value :"));
        CryptoProvider rsa = new CryptoRSAProvider();
        rsa.initialize(new HashMap());
        try {
            // The expected RegistryException comes out of run, because privateKey is still null
            // after initialize gets an empty map.
            rsa.decrypt(new byte[256]);
            fail("decrypt without a private key");
        } catch (RegistryException expected) {
        }
    }
}
