/*
 * Round-trips a serializable object through a file encrypted with DES in CBC mode with PKCS5
 * padding. save generates a fresh key and serializes it straight onto the file stream, then
 * serializes the object through a cipher stream on the same file. restore reads the key back first
 * and uses it to decrypt the rest, so it must read in exactly the order save wrote. main saves a
 * string and prints it beside the restored copy.
 */
package tools.test;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CiperTest
{
    /**
     * A relative name, so the file is resolved against the process working directory.
     */
    private static final String SAVEFILE = "ChiperTest.sav";

    public static void save(String fileName, Object o)
            throws java.io.IOException
    {
        try
        {
            // DES works on eight-byte blocks, so the CBC IV is eight bytes. restore builds the
            // same bytes; a different IV would garble the first decrypted block, which holds the
            // object stream header.
            byte[] iv = new byte[]{
                (byte) 0x8E, 0x12, 0x39, (byte) 0x9C,
                0x07, 0x72, 0x6F, 0x5A
            };
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
            Cipher ch = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // A new random key is made on every call, so a file can only be read back with the key
            // object stored at its start.
            SecretKey key = KeyGenerator.getInstance("DES").generateKey();
            ch.init(Cipher.ENCRYPT_MODE, key, paramSpec);
            FileOutputStream fos = new FileOutputStream(fileName);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(key);
            // A second object stream over the cipher stream writes its own header, encrypted,
            // after the key object. Both streams share fos underneath.
            oos = new ObjectOutputStream(new CipherOutputStream(fos, ch));
            oos.writeObject(o);
            oos.flush();
            // Closing makes the cipher stream write the final padded block and closes the file;
            // without it the last block would be missing.
            oos.close();
        }
        catch (InvalidKeyException ex)
        {
            // Each checked crypto error becomes an IOException keeping only the message, so
            // callers handle a single exception type.
            throw new IOException(ex.getMessage());
        }
        catch (InvalidAlgorithmParameterException ex)
        {
            throw new IOException(ex.getMessage());
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new IOException(ex.getMessage());
        }
        catch (NoSuchPaddingException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public static Object restore(String fileName)
            throws java.io.IOException, ClassNotFoundException
    {
        try
        {
            FileInputStream fis = new FileInputStream(fileName);
            // restore key
            ObjectInputStream ois = new ObjectInputStream(fis);
            // The key has to be read before the cipher is set up, because decryption is
            // initialised with it.
            SecretKey key = (SecretKey) ois.readObject();
            // restore object
            byte[] iv = new byte[]{
                (byte) 0x8E, 0x12, 0x39, (byte) 0x9C,
                0x07, 0x72, 0x6F, 0x5A
            };
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
            Cipher ch = Cipher.getInstance("DES/CBC/PKCS5Padding");
            ch.init(Cipher.DECRYPT_MODE, key, paramSpec);
            // Wraps the same file stream, now positioned just past the key object, so only the
            // encrypted part is decrypted.
            ois = new ObjectInputStream(new CipherInputStream(fis, ch));
            Object ls = ois.readObject();
            ois.close();
            return ls;
        }
        catch (InvalidKeyException ex)
        {
            throw new IOException(ex.getMessage());
        }
        catch (InvalidAlgorithmParameterException ex)
        {
            throw new IOException(ex.getMessage());
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new IOException(ex.getMessage());
        }
        catch (NoSuchPaddingException ex)
        {
            throw new IOException(ex.getMessage());
        }
    }

    public static void main(String[] args)
            throws java.io.IOException, ClassNotFoundException
    {
        String s = "blalalalalla";
        System.out.print(s + " --> ");
        save(SAVEFILE, s);
        String s2 = (String) restore(SAVEFILE);
        System.out.print(s2);
    }
}
