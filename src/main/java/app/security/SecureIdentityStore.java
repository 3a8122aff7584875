package app.security;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Keeps the layer's flag bytes and the install identifier as files in a private directory.
 */
public class SecureIdentityStore {
    public static final int SECRET_SIZE = 8;
    public final File secretFile;
    public final File identifierFile;

    public SecureIdentityStore(File directory) {
        this.secretFile = new File(directory, "secret");
        this.identifierFile = new File(directory, "identifier");
    }

    /**
     * Returns the stored bytes, or zeroed bytes when nothing is stored yet or the file is unreadable.
     */
    public synchronized byte[] loadSecret() {
        byte[] secret = new byte[SECRET_SIZE];
        if (secretFile.exists()) {
            try {
                byte[] stored = Files.readAllBytes(secretFile.toPath());
                System.arraycopy(stored, 0, secret, 0, Math.min(stored.length, SECRET_SIZE));
            } catch (IOException ignored) {
                // An unreadable file is read as nothing stored.
            }
        }
        return secret;
    }

    public synchronized void saveSecret(byte[] secret) {
        write(secretFile, secret);
    }

    /**
     * A random identifier made on first use and kept from then on.
     */
    public synchronized String getIdentifier() {
        try {
            if (identifierFile.exists()) {
                return new String(Files.readAllBytes(identifierFile.toPath()), StandardCharsets.UTF_8);
            }
        } catch (IOException ignored) {
            // Unreadable: a new identifier replaces it.
        }
        String identifier = UUID.randomUUID().toString();
        write(identifierFile, identifier.getBytes(StandardCharsets.UTF_8));
        return identifier;
    }

    private static void write(File file, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException ignored) {
            // Not stored: the value lasts only as long as its holder.
        }
    }
}
