/*
 * Collects static helpers for an analytics and app layer: JSON HTTP posting, AES and RSA
 * encryption with hex encoding, SharedPreferences and file-system access, reflection, and touch
 * hit-testing on views. A post goes from sendPostRequest or sendPostRequestBytes to
 * createConnection, then to readResponseBody and readStreamToString. Most failures on that path
 * come back as negative result codes rather than exceptions. Encryption draws a fresh IV per call,
 * encrypts with a hex key and stores the IV as a 32-character hex prefix, which splitIvAndData
 * strips before decrypting. Shared state comes from App.instance, the SessionHandler and
 * AccountManager singletons, SslFactoryHolder, and the locks on LoginInfoLock and StatPrefsLock.
 * Checked exceptions that are not turned into sentinel values leave unchanged through sneakyThrow.
 */
package welmerio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ScrollingView;
import androidx.viewpager.widget.ViewPager;

import com.analytics.sdk.base.callback.RequestIdCallback;
import com.analytics.sdk.base.crypto.CryptoException;
import com.analytics.sdk.base.crypto.KeyProvider;
import com.analytics.sdk.base.crypto.StatPrefsLock;
import com.analytics.sdk.base.event.Event;
import com.analytics.sdk.base.event.EventWrapper;
import com.analytics.sdk.base.event.RawEvent;
import com.analytics.sdk.base.stat.StatEvent;
import com.analytics.sdk.common.HexUtils;
import com.analytics.sdk.common.InvokeException;
import com.analytics.sdk.log.HiLog;
import com.analytics.sdk.net.HttpResult;
import com.analytics.sdk.net.SslFactoryException;
import com.analytics.sdk.net.SslFactoryHolder;
import com.analytics.sdk.task.SessionHandler;
import com.analytics.sdk.task.Task;
import app.account.AccountListener;
import app.account.AccountManager;
import app.account.AccountResponse;
import app.account.LoginInfoLock;
import app.account.NoopAccountListener;
import app.data.BitmapUtils;
import app.net.http.Http;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.lanvarix.tinter.app.App;
import com.lanvarix.tinter.model.account.AccountExt;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Every member is static and the class keeps no instance state; cachedString is its only field.
 */
public class WelmeRioUtils {
   public static String cachedString;

   /**
    * Reads the stream to its end and decodes all of it as UTF-8, leaving the stream open for the
    * caller to close. bufferSize is both the read chunk and the starting capacity, so it must be
    * positive, because a zero-length read returns 0 without ever reaching the end.
    */
   public static String readStreamToString(InputStream is, int bufferSize) {
      try {
         byte[] buffer = new byte[bufferSize];
         byte[] readBuf = new byte[bufferSize];
         int offset = 0;

         int readLen;
         while ((readLen = is.read(readBuf)) != -1) {
            // read may return 0 without being at the end, so only positive counts are copied and
            // counted.
            if (readLen > 0) {
               if (buffer.length - offset >= readLen) {
                  System.arraycopy(readBuf, 0, buffer, offset, readLen);
               } else {
                  // When the chunk does not fit, capacity becomes twice the old capacity plus the
                  // chunk: with bufferSize 2048, a full buffer and a 2048-byte read give (2048 +
                  // 2048) * 2 = 8192.
                  byte[] data = new byte[(buffer.length + readLen) * 2];
                  System.arraycopy(buffer, 0, data, 0, offset);
                  System.arraycopy(readBuf, 0, data, offset, readLen);
                  buffer = data;
               }

               offset += readLen;
            }
         }

         // An empty stream gives an empty string without decoding anything.
         if (offset == 0) {
            return "";
         }
         // Trimming to offset keeps the unused capacity from being decoded as trailing NUL
         // characters.
         byte[] result = new byte[offset];
         System.arraycopy(buffer, 0, result, 0, offset);
         return new String(result, "UTF-8");
      } catch (IOException e) {
         // The IOException propagates unchanged even though the method declares no checked
         // exception.
         throw sneakyThrow(e);
      }
   }

   /**
    * An absent file counts as success and returns true. A directory that still has contents makes
    * File.delete return false.
    */
   public static boolean deleteFileIfExists(@NonNull File file) {
      if (file.exists()) {
         return file.delete();
      } else {
         return true;
      }
   }

   public static File copyFileIfChanged(@NonNull File source, @NonNull File destDir) throws IOException {
      File dest = new File(destDir, source.getName());
      // Only the lengths are compared, so a destination of the same size is kept even if its bytes
      // differ, while a missing destination is always copied. In both cases the returned file is
      // destDir joined with the source's name.
      if (!dest.exists() || source.length() != dest.length()) {
         copyFile(source, dest);
      }

      return dest;
   }

   /**
    * Builds an HttpURLConnection for a JSON body of length bytes sent with method type, without
    * connecting. An empty URL returns null. For HTTPS the SSLSocketFactory held by
    * SslFactoryHolder is required, and without it SslFactoryException is thrown, which callers
    * turn into -101. Other failures, such as a malformed URL or an unknown method name, reach the
    * caller unchecked.
    */
   public static HttpURLConnection createConnection(String urlPath, int length, String type, Map<String, String> addHttpHeader) {
      try {
         if (TextUtils.isEmpty(urlPath)) {
            HiLog.d("HttpClient", "CreateConnection: invalid urlPath.");
            return null;
         }

         HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(urlPath).openConnection();
         if (httpURLConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConn = (HttpsURLConnection)httpURLConnection;
            SocketFactory socketFactory = SslFactoryHolder.getSocketFactory();
            if (socketFactory == null || !(socketFactory instanceof SSLSocketFactory)) {
               throw new SslFactoryException("No ssl socket factory set");
            }

            httpsConn.setSSLSocketFactory((SSLSocketFactory)socketFactory);
         }

         httpURLConnection.setRequestMethod(type);
         // Only the connect timeout is set; reads keep HttpURLConnection's default of 0, which
         // means no limit.
         httpURLConnection.setConnectTimeout(16000);
         httpURLConnection.setDoOutput(true);
         httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
         // Content-Length comes from the caller's byte count, so it must equal the number of bytes
         // written later.
         httpURLConnection.setRequestProperty("Content-Length", String.valueOf(length));
         httpURLConnection.setRequestProperty("App-Ver", "2.1.3.300");
         // Connection: close asks the server not to keep the socket alive, in line with the
         // disconnect each caller makes in its finally block.
         httpURLConnection.setRequestProperty("Connection", "close");
         // Caller headers are applied after the defaults, and setRequestProperty replaces an
         // existing value, so the map can override Content-Type or App-Ver. Entries with a null or
         // empty key are skipped.
         if (addHttpHeader != null && addHttpHeader.size() >= 1) {
            for (Map.Entry<String, String> entry : addHttpHeader.entrySet()) {
               String key = entry.getKey();
               if (key != null && !TextUtils.isEmpty(key)) {
                  httpURLConnection.setRequestProperty(key, entry.getValue());
               }
            }
         }

         return httpURLConnection;
      } catch (Exception e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Posts content as raw bytes and returns the status code with the UTF-8 body. An empty URL
    * gives -100. A null connection or a missing SSL factory gives -101. An IOException before a
    * status arrives gives -102. content must not be null, because its length is read first.
    */
   public static HttpResult sendPostRequestBytes(String urlPath, byte[] content, String type, Map<String, String> headMap) {
      if (TextUtils.isEmpty(urlPath)) {
         return new HttpResult(-100, "");
      }

      // Stays -102 unless getResponseCode succeeds, which lets the catch block tell a failure
      // before any response from one after it.
      int returnCode = -102;
      OutputStream osw = null;
      BufferedOutputStream writer = null;
      HttpURLConnection connHttp = null;

      try {
         try {
            connHttp = createConnection(urlPath, content.length, type, headMap);
         } catch (Exception e) {
            // createConnection passes its checked exceptions on undeclared
            if (!(e instanceof SslFactoryException)) {
               throw e;
            }
            HiLog.e("HttpClient", "PostRequest(byte[]): No ssl socket factory set!");
            return new HttpResult(-101, "");
         }

         if (connHttp == null) {
            return new HttpResult(-101, "");
         }

         osw = connHttp.getOutputStream();
         writer = new BufferedOutputStream(osw);
         writer.write(content);
         writer.flush();
         // getResponseCode sends the request and waits for the status line, so the body can be
         // read only after it.
         returnCode = connHttp.getResponseCode();
         String respContent = readResponseBody(connHttp);
         return new HttpResult(returnCode, respContent);
      } catch (IOException e) {
         // Certificate, handshake, refused-connection and DNS failures each log their own message
         // and anything else logs a generic one, but all of them return the same result.
         HiLog.e("HttpClient",
               e instanceof SSLPeerUnverifiedException
               ? "Certificate has not been verified,Request is restricted!"
               : e instanceof SSLHandshakeException
               ? "Chain validation failed,Certificate expired"
               : e instanceof ConnectException ? "Network is unreachable or Connection refused"
               : e instanceof UnknownHostException ? "No address associated with hostname"
               : "events PostRequest(byte[]): Exception or something");
         return new HttpResult(returnCode, "");
      } finally {
         // closeQuietly ignores null, so this cleanup also runs when the connection was never
         // created.
         closeQuietly(writer);
         closeQuietly(osw);
         if (connHttp != null) {
            try {
               // For an error status getInputStream throws, and the catch below only logs it, so
               // disconnect still runs afterwards.
               connHttp.getInputStream().close();
            } catch (IOException e) {
               HiLog.e("HttpClient", "log file PostRequest(String): connHttp.getInputStream() close exception !");
            }

            connHttp.disconnect();
            HiLog.i("HttpClient", " connHttp disconnect");
         }
      }
   }

   /**
    * Follows the same flow and result codes as sendPostRequestBytes, but encodes content as UTF-8
    * through a writer and logs one generic message for every IOException.
    */
   public static HttpResult sendPostRequest(String urlPath, String content, String type, Map<String, String> headMap) {
      if (TextUtils.isEmpty(urlPath)) {
         return new HttpResult(-100, "");
      }

      int returnCode = -102;
      OutputStream osw = null;
      BufferedWriter writer = null;
      HttpURLConnection connHttp = null;

      try {
         try {
            // Content-Length counts UTF-8 bytes, not chars: "é" is 1 char but 2 bytes, so
            // content.length() would be too small for non-ASCII text.
            connHttp = createConnection(urlPath, content.getBytes("UTF-8").length, type, headMap);
         } catch (Exception e) {
            // createConnection passes its checked exceptions on undeclared
            if (!(e instanceof SslFactoryException)) {
               throw e;
            }
            HiLog.e("HttpClient", "sendPostRequest(String): No ssl socket factory set!");
            return new HttpResult(-101, "");
         }

         if (connHttp == null) {
            return new HttpResult(-101, "");
         }

         osw = connHttp.getOutputStream();
         writer = new BufferedWriter(new OutputStreamWriter(osw, "UTF-8"));
         writer.append(content);
         writer.flush();
         returnCode = connHttp.getResponseCode();
         String respContent = readResponseBody(connHttp);
         return new HttpResult(returnCode, respContent);
      } catch (IOException e) {
         HiLog.e("HttpClient", "log file PostRequest(String): IO operation exception !");
         return new HttpResult(returnCode, "");
      } finally {
         closeQuietly(writer);
         closeQuietly(osw);
         if (connHttp != null) {
            try {
               connHttp.getInputStream().close();
            } catch (IOException e) {
               HiLog.e("HttpClient", "event PostRequest(String): connHttp.getInputStream() close exception !");
            }

            connHttp.disconnect();
            HiLog.i("HttpClient", "disconnect");
         }
      }
   }

   /**
    * Reads the body through readStreamToString in 2048-byte chunks. When getInputStream throws, as
    * it does for error statuses, the status code is logged and an empty string is returned, and
    * the error stream is not read. An IOException from getResponseCode inside that handler
    * propagates unchecked.
    */
   public static String readResponseBody(HttpURLConnection connHttp) {
      try {
         InputStream inputStream = null;
         try {
            inputStream = connHttp.getInputStream();
            return readStreamToString(inputStream, 2048);
         } catch (IOException e) {
            HiLog.w("HttpClient", "When Response Content From Connection inputStream operation exception!",
                  connHttp.getResponseCode());
            return "";
         } finally {
            closeQuietly(inputStream);
         }
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Derives a request id as the SHA-256 of eventJsonMsg, timestamp and the current millisecond,
    * and writes it to the callback's header as 64 hex characters, with that millisecond as
    * pulseData. c must be a StatEvent, since it is cast without a check, and a null c computes the
    * hash and discards it. Because the clock is part of the input, identical events get different
    * ids in different milliseconds.
    */
   public static void generateRequestId(String eventJsonMsg, String timestamp, RequestIdCallback c) {
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         long nowMillis = System.currentTimeMillis();
         // Concatenating a null argument yields the text null rather than failing.
         String data = eventJsonMsg + timestamp + nowMillis;

         try {
            byte[] hash = digest.digest(data.getBytes("UTF-8"));
            if (c != null) {
               StatEvent statEvent = (StatEvent)c;
               statEvent.header.pulseData = String.valueOf(nowMillis);
               statEvent.header.requestId = HexUtils.toHexString(hash);
            }
         } catch (UnsupportedEncodingException e) {
            Log.w("Generator", "getHmac(): UnsupportedEncodingException: Exception when writing the log file.");
         }
      } catch (NoSuchAlgorithmException e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Writes one value, picking the typed setter from object's runtime class. Any other object goes
    * through the String branch, so a null is passed to putString, which removes the key, and a
    * Double fails with ClassCastException. commit writes synchronously on the calling thread. A
    * null preferences object or a null or empty key does nothing.
    */
   public static void putPreference(SharedPreferences sp, String key, Object object) {
      if (sp != null && key != null && !key.isEmpty()) {
         SharedPreferences.Editor editor = sp.edit();
         if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean)object);
         } else if (object instanceof Float) {
            editor.putFloat(key, (Float)object);
         } else if (object instanceof Integer) {
            editor.putInt(key, (Integer)object);
         } else if (object instanceof Long) {
            editor.putLong(key, (Long)object);
         } else {
            editor.putString(key, (String)object);
         }

         editor.commit();
      }

   }

   /**
    * Reads a value whose type is picked from defaultObject: an Integer default calls getInt, and
    * so on. A null or unsupported default is returned without any read. When the stored value has
    * another type, the getter throws ClassCastException and the default is returned. A null
    * preferences object or an empty key returns an empty string, whatever the type of the default.
    */
   public static Object getPreference(SharedPreferences sp, String key, Object defaultObject) {
      if (sp != null && key != null && !key.isEmpty()) {
         try {
            if (defaultObject instanceof Boolean) {
               return sp.getBoolean(key, (Boolean)defaultObject);
            } else if (defaultObject instanceof Float) {
               return sp.getFloat(key, (Float)defaultObject);
            } else if (defaultObject instanceof Integer) {
               return sp.getInt(key, (Integer)defaultObject);
            } else if (defaultObject instanceof Long) {
               return sp.getLong(key, (Long)defaultObject);
            } else if (defaultObject instanceof String) {
               return sp.getString(key, (String)defaultObject);
            } else {
               return defaultObject;
            }
         } catch (ClassCastException e) {
            HiLog.e("WelmeRioSharedPreference", "getInfoFromSP() class cast Exception !");
            return defaultObject;
         }
      } else {
         return "";
      }
   }

   /**
    * Returns the key set of the map from getAll; sp must not be null.
    */
   public static Set<String> getAllKeys(SharedPreferences sp) {
      return sp.getAll().keySet();
   }

   /**
    * Copies every entry as a string. Each lookup passes an empty-string default, so getPreference
    * calls getString, and a stored int or boolean throws ClassCastException there and maps to an
    * empty string. For example, {name="a", count=3} becomes {name="a", count=""}.
    */
   public static Map<String, String> getAllPrefs(SharedPreferences sp) {
      Set<String> keySet = getAllKeys(sp);
      HashMap<String, String> preferenceResult = new HashMap<>(keySet.size());
      Iterator<String> keyIterator = keySet.iterator();

      while(keyIterator.hasNext()) {
         String key = keyIterator.next();
         preferenceResult.put(key, (String)getPreference(sp, key, ""));
      }

      return preferenceResult;
   }

   /**
    * Ignores null and only logs a close failure, so it can run in finally blocks without hiding an
    * earlier exception.
    */
   public static void closeQuietly(Closeable stream) {
      try {
         if (stream != null) {
            stream.close();
         }
      } catch (IOException e) {
         HiLog.e("globalStreamUtil", "closeQuietly(): Exception when closing the closeable!");
      }

   }

   /**
    * 16 random bytes, the AES block size that AES/CBC needs for its IV.
    */
   public static byte[] createRandomIv() {
      SecureRandom random = new SecureRandom();
      byte[] bytes = new byte[16];
      random.nextBytes(bytes);
      return bytes;
   }

   /**
    * 16 random bytes written as 32 hex characters.
    */
   public static String createRandomToken() {
      SecureRandom random = new SecureRandom();
      byte[] bytes = new byte[16];
      random.nextBytes(bytes);
      return HexUtils.toHexString(bytes);
   }

   /**
    * 128 random bytes written as 256 hex characters.
    */
   public static String createRandomSeed() {
      SecureRandom random = new SecureRandom();
      byte[] bytes = new byte[128];
      random.nextBytes(bytes);
      return HexUtils.toHexString(bytes);
   }

   public static String prependIv(byte[] iv, String cipherResult) {
      // A null or empty IV returns cipherResult unchanged, and a null cipherResult counts as
      // empty. A 16-byte IV makes a 32-character prefix, the length splitIvAndData cuts off.
      return iv == null || iv.length == 0 ? cipherResult : HexUtils.toHexString(iv) + (cipherResult == null ? "" : cipherResult);
   }

   /**
    * Reverses prependIv. An empty input, or one shorter than 32 characters, gives an empty IV with
    * the input as data, and aesDecryptToString then returns an empty string because the IV is
    * empty.
    */
   public static Pair<byte[], String> splitIvAndData(String dataWithIvPrefix) {
      String ivHex = "";
      String result = "";
      if (!TextUtils.isEmpty(dataWithIvPrefix) && dataWithIvPrefix.length() >= 32) {
         // The first 32 hex characters are the 16-byte IV written by prependIv, and the rest
         // is the ciphertext in hex.
         ivHex = dataWithIvPrefix.substring(0, 32);
         result = dataWithIvPrefix.substring(32);
         return new Pair<>(hexToBytes(ivHex), result);
      } else {
         return new Pair<>(new byte[0], dataWithIvPrefix);
      }
   }

   /**
    * Encrypts with the KeyProvider device key, which must be hex because aesEncryptBytes decodes
    * it with hexToBytes. Each call draws a new IV, so the same text encrypts differently every
    * time. Five bytes of text pad to one 16-byte block, so the result is 32 IV hex characters plus
    * 32 ciphertext characters. If encryption fails, only the IV hex is returned.
    */
   public static String encryptWithDeviceKey(String data, Context context) {
      String key = KeyProvider.getInstance(context).getKey();
      byte[] iv = createRandomIv();
      return prependIv(iv, aesEncryptToHex(key, iv, data));
   }

   /**
    * Splits off the 32-character IV prefix and decrypts the rest with the same device key; any
    * failure gives an empty string.
    */
   public static String decryptWithDeviceKey(String cipher, Context context) {
      String key = KeyProvider.getInstance(context).getKey();
      Pair<byte[], String> pair = splitIvAndData(cipher);
      return aesDecryptToString(key, pair.first, pair.second);
   }

   /**
    * Returns the RSA ciphertext as hex, or an empty string when encoding or encryption fails.
    */
   public static String rsaEncrypt(String data) {
      String cipher;

      try {
         try {
            byte[] encryptBytes = rsaEncryptBytes(data.getBytes("UTF-8"));
            cipher = HexUtils.toHexString(encryptBytes);
         } catch (UnsupportedEncodingException e) {
            HiLog.e("RsaCryPter", "rsaEncrypt(): Unsupported Encoding - utf-8!");
            throw new CryptoException();
         }
      } catch (CryptoException e) {
         HiLog.e("RsaCryPter", "rsaEncrypt(): Fail to encrypt with RSA!");
         cipher = "";
      }

      return cipher;
   }

   /**
    * Encrypts data with the RSA public key embedded below as hex-encoded X.509 bytes, parsing it
    * again on every call. Each handled checked failure is logged and turned into CryptoException.
    */
   public static byte[] rsaEncryptBytes(byte[] data) {
      try {
         try {
            String publicKeyHex = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100c54db230ca0e0f37b105a3cd364dd20c76d3574a781f884aeb7d7548fb33928eaafe7cf9d94b3dcb553bbb9e61821738b359da9f8cf1e9281cfbf842d1e55658d041b98ce28d81f5c7fe8b85b528f6afea350f28da6e833df875e19a6c71c59050298b28323c8910980c12a8e731e0c47dc14da076e88e25a8b7e9a7c33b27baf12e1c9de861523af15f577789389b700578670b6e37ff5e49cb4254efce57d5861aedca86e5baf1205b09cd7f742b38065559f0f70676754915acca5ad6eeaa0d68dfd5143d0a50faedb6cda3b13852705c881ba5b587ecbbb4467cbed08b6754a3f424d90c66fd3b82d48bd5c132b88ff36da668f5adc286ec8317166c70110203010001";
            PublicKey publicKey = parsePublicKey(publicKeyHex);
            // A null key is routed through the UnsupportedEncodingException handler, so it also
            // ends as CryptoException.
            if (publicKey == null) {
               throw new UnsupportedEncodingException();
            }

            // With OAEP and SHA-1, the input may be at most the
            // modulus length in bytes minus 42, and longer data fails in doFinal and ends as
            // CryptoException.
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-1ANDMGF1PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
         } catch (UnsupportedEncodingException e) {
            HiLog.e("RsaCryPter", "rsaEncrypt(): getBytes - Unsupported coding format!");
            throw new CryptoException();
         } catch (NoSuchAlgorithmException e) {
            HiLog.e("RsaCryPter", "rsaEncrypt(): getInstance - No such algorithm,transformation");
            throw new CryptoException();
         } catch (InvalidKeyException e) {
            HiLog.e("RsaCryPter", "rsaEncrypt(): init - Invalid key!");
            throw new CryptoException();
         } catch (NoSuchPaddingException e) {
            HiLog.e("RsaCryPter", "rsaEncrypt():  No such filling parameters ");
            throw new CryptoException();
         } catch (BadPaddingException e) {
            HiLog.e("RsaCryPter", "rsaEncrypt():False filling parameters!");
            throw new CryptoException();
         } catch (IllegalBlockSizeException e) {
            HiLog.e("RsaCryPter", "rsaEncrypt(): doFinal - The provided block is not filled with");
            throw new CryptoException();
         } catch (Exception e) {
            // parsePublicKey passes InvalidKeySpecException on undeclared
            if (!(e instanceof InvalidKeySpecException)) {
               throw e;
            }
            HiLog.e("RsaCryPter", "rsaEncrypt(): Invalid key specification");
            throw new CryptoException();
         }
      } catch (Exception e) {
         // Anything not handled above, including the CryptoException thrown in the handlers,
         // leaves unchanged through sneakyThrow.
         throw sneakyThrow(e);
      }
   }

   public static String aesEncryptToHex(String key, byte[] iv, String data) {
      // A null data, key or IV, or an empty IV, gives an empty string without encrypting.
      if (data != null && key != null && iv != null && iv.length != 0) {
         try {
            return HexUtils.toHexString(aesEncryptBytes(key, iv, data.getBytes("UTF-8")));
         } catch (UnsupportedEncodingException e) {
            HiLog.e("AesCrypter", "aesEncrypt():getBytes - Unsupported coding format!");
            return "";
         }
      } else {
         return "";
      }
   }

   /**
    * keyHex is decoded to raw key bytes, so 32, 48 or 64 hex characters select AES-128, -192 or
    * -256, and other lengths fail in init with InvalidKeyException. The IV must be 16 bytes, or
    * init throws InvalidAlgorithmParameterException.
    */
   public static byte[] aesEncryptBytes(String keyHex, byte[] iv, byte[] needCrypt) {
      if (keyHex != null && iv != null && iv.length != 0) {
         try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] result = hexToBytes(keyHex);
            SecretKeySpec secretKeySpec = new SecretKeySpec(result, "AES");
            IvParameterSpec ivparameterspec = new IvParameterSpec(iv);
            // All failures below return an empty array instead of
            // throwing.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivparameterspec);
            return cipher.doFinal(needCrypt);
         } catch (NoSuchAlgorithmException e) {
            HiLog.e("AesCrypter", "aesEncrypt(): getInstance - No such algorithm,transformation");
            return new byte[0];
         } catch (InvalidKeyException e) {
            HiLog.e("AesCrypter", "aesEncrypt(): init - Invalid key!");
            return new byte[0];
         } catch (InvalidAlgorithmParameterException e) {
            HiLog.e("AesCrypter", "aesEncrypt(): init - Invalid algorithm parameters !");
            return new byte[0];
         } catch (NoSuchPaddingException e) {
            HiLog.e("AesCrypter", "aesEncrypt(): No such filling parameters ");
            return new byte[0];
         } catch (BadPaddingException e) {
            HiLog.e("AesCrypter", "aesEncrypt(): False filling parameters!");
            return new byte[0];
         } catch (IllegalBlockSizeException e) {
            HiLog.e("AesCrypter", "aesEncrypt(): doFinal - The provided block is not filled with");
            return new byte[0];
         }
      } else {
         return new byte[0];
      }
   }

   /**
    * Decodes needDecrypt from hex and decrypts it under the same key and IV rules as
    * aesEncryptBytes, returning the result as UTF-8 text. Every handled failure leaves decryptData
    * empty, so an empty result looks the same as an empty plaintext.
    */
   public static String aesDecryptToString(String keySource, byte[] iv, String needDecrypt) {
      String decryptData = "";
      if (keySource != null && iv != null && iv.length != 0 && needDecrypt != null) {
         try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] result = hexToBytes(keySource);
            SecretKeySpec secretKeySpec = new SecretKeySpec(result, "AES");
            IvParameterSpec ivparameterspec = new IvParameterSpec(iv);
            // A wrong key or IV usually surfaces as
            // BadPaddingException and yields an empty string.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivparameterspec);
            decryptData = new String(cipher.doFinal(hexToBytes(needDecrypt)), "UTF-8");
         } catch (NoSuchAlgorithmException e) {
            HiLog.e("AesCrypter", "aesDecrypt(): getInstance - No such algorithm,transformation");
         } catch (InvalidKeyException e) {
            HiLog.e("AesCrypter", "aesDecrypt(): init - Invalid key!");
         } catch (InvalidAlgorithmParameterException e) {
            HiLog.e("AesCrypter", "aesDecrypt(): init - Invalid algorithm parameters !");
         } catch (NoSuchPaddingException e) {
            HiLog.e("AesCrypter", "aesDecrypt():  No such filling parameters ");
         } catch (BadPaddingException e) {
            HiLog.e("AesCrypter", "aesDecrypt(): False filling parameters!");
         } catch (UnsupportedEncodingException e) {
            HiLog.e("AesCrypter", "aesDecrypt(): getBytes - Unsupported coding format!");
         } catch (IllegalBlockSizeException e) {
            HiLog.e("AesCrypter", "aesDecrypt(): doFinal - The provided block is not filled with");
         }

         return decryptData;
      } else {
         return "";
      }
   }

   /**
    * Compresses input into the zlib format at the default level, draining output in 1024-byte
    * chunks until the deflater reports it is finished. end frees the deflater's native state, so
    * the instance is not used again.
    */
   public static byte[] deflateBytes(byte[] input) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] bytes = null;
      Deflater deflater = new Deflater();
      deflater.setInput(input);
      deflater.finish();
      byte[] buf = new byte[1024];

      while(!deflater.finished()) {
         int n = deflater.deflate(buf);
         bos.write(buf, 0, n);
      }

      bytes = bos.toByteArray();
      deflater.end();

      try {
         bos.close();
      } catch (IOException e) {
         HiLog.e("StreamUtil", "closeStream(): Exception: close OutputStream error!");
      }

      return bytes;
   }

   /**
    * Decodes two hex digits per byte and ignores case by upper-casing in a fixed locale. An odd
    * trailing digit is dropped: "ABC" gives the single byte 0xAB. For "1f", the high digit 1
    * shifts to 0x10 and ORs with 0x0F to give 0x1F. Null or empty input gives an empty array.
    */
   public static byte[] hexToBytes(String hex) {
      if (TextUtils.isEmpty(hex)) {
         return new byte[0];
      } else {
         String digital = "0123456789ABCDEF";
         String upperHex = hex.toUpperCase(Locale.ENGLISH);
         int len = upperHex.length() / 2;
         char[] hexChars = upperHex.toCharArray();
         byte[] bytes = new byte[len];

         for(int p = 0; p < len; ++p) {
            int n = (byte)(digital.indexOf(hexChars[2 * p]) << 4) | (byte)digital.indexOf(hexChars[2 * p + 1]);
            bytes[p] = (byte)n;
         }

         return bytes;
      }
   }

   /**
    * Parses hex-encoded X.509 SubjectPublicKeyInfo bytes into an RSA key; malformed input throws
    * InvalidKeySpecException unchecked through sneakyThrow.
    */
   public static PublicKey parsePublicKey(String keyHex) {
      try {
         byte[] encodedKey = hexToBytes(keyHex);
         X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(encodedKey);
         KeyFactory keyFactory = KeyFactory.getInstance("RSA");
         return keyFactory.generatePublic(x509EncodedKeySpec);
      } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
         throw sneakyThrow(e);
      }
   }

   // Returns true when the permission is not granted.
   public static boolean lacksPermission(Context context, String permission) {
      // Without a context the permission cannot be checked, so it counts as missing.
      if (context == null) {
         return true;
      } else {
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String pkgName = context.getPackageName();
            PackageManager pkgManager = context.getPackageManager();
            // Before API 23 the install-time grant is
            // checked through the package manager.
            if (pkgManager.checkPermission(permission, pkgName) != PackageManager.PERMISSION_GRANTED) {
               HiLog.e("WelmerioSDK", "not have read phone permission!");
               return true;
            }
         } else if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            HiLog.e("WelmerioSDK", "not have read phone permission!");
            return true;
         }

         return false;
      }
   }

   /**
    * Deletes every file under dir, recursing into subdirectories, but never calls delete on a
    * directory, so dir and its subdirectories stay behind as empty folders. A plain file is
    * deleted directly. Failures are only logged.
    */
   public static void deleteRecursively(File dir) {
      if (null != dir && dir.exists()) {
         if (dir.isFile()) {
            if (!dir.delete()) {
               HiLog.e("WelmerioSDK", "remover file fail!");
            }

         } else {
            // listFiles returns null on an I/O error.
            File[] files = dir.listFiles();
            if (files == null) {
               HiLog.e("WelmerioSDK", "not have file remove!");
            } else {
               for (File file : files) {
                  if (file.isDirectory()) {
                     deleteRecursively(file);
                  } else if (!file.delete()) {
                     HiLog.d("WelmerioSDK", "remover file fail!");
                  }
               }

            }
         }
      }
   }

   /**
    * Uses matches, so the pattern must cover the whole URL and a partial hit counts as failure. A
    * null or empty URL is rejected before the pattern is compiled.
    */
   public static boolean isUrlMatch(String url, String regularExpression) {
      if (TextUtils.isEmpty(url)) {
         return false;
      } else {
         Pattern p = Pattern.compile(regularExpression);
         Matcher m = p.matcher(url);
         if (!m.matches()) {
            HiLog.e("WelmerioSDK", "isURLMatch(): URL check failed.");
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Length counts UTF-16 chars and the limit is inclusive: with maxLength 3, "abc" passes and
    * "abcd" fails. An empty value fails too.
    */
   public static boolean checkStringLength(String paramName, String paramValue, int maxLength) {
      if (TextUtils.isEmpty(paramValue)) {
         HiLog.e("WelmerioSDK", "checkString() Parameter is empty : " + paramName);
         return false;
      } else if (paramValue.length() <= maxLength) {
         return true;
      } else {
         HiLog.e("WelmerioSDK", "checkString() Failure of parameter length check! Parameter:" + paramName);
         return false;
      }
   }

   /**
    * Adding 0.5 before truncating rounds half up: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
    */
   public static int dpToPixels(Context context, float valueInDp) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      return (int)(valueInDp * metrics.density + 0.5F);
   }

   /**
    * Converts like dpToPixels but through applyDimension and Math.round; the two give the same
    * result for non-negative values.
    */
   public static int resourceDpToPixels(Resources res, float valueInDp) {
      DisplayMetrics displayMetrics = res.getDisplayMetrics();
      return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, displayMetrics));
   }

   /**
    * A null context falls back to App.instance, which must already be set.
    */
   public static int dipToPx(@Nullable Context context, float dip) {
      if (context == null) {
         context = App.instance;
      }

      Resources resources = context.getResources();
      return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics()));
   }

   /**
    * Reads the display metrics of App.instance, so the application must already be set up.
    */
   public static int getScreenWidth() {
      Resources resources = App.instance.getResources();
      DisplayMetrics displayMetrics = resources.getDisplayMetrics();
      return displayMetrics.widthPixels;
   }

   public static int getScreenHeight() {
      Resources resources = App.instance.getResources();
      DisplayMetrics displayMetrics = resources.getDisplayMetrics();
      return displayMetrics.heightPixels;
   }

   /**
    * Wraps each raw event in an EventWrapper in the same order; a null array throws.
    */
   public static List<Event> wrapRawEvents(RawEvent[] rawEventList) {
      List<Event> eventWrapList = new ArrayList<>(rawEventList.length);

      for (RawEvent event : rawEventList) {
         eventWrapList.add(new EventWrapper(event));
      }

      return eventWrapList;
   }

   /**
    * Submits the task to the SessionHandler singleton. If none exists yet, the task is dropped
    * with only a warning, so callers cannot count on it running.
    */
   public static void runTask(Task runnable) {
      if (runnable == null) {
         HiLog.e("ThreadUtil", "runTaskSessionHandler - task is null");
      } else {
         SessionHandler sessionHandler = SessionHandler.instance;
         if (sessionHandler != null) {
            sessionHandler.submit(runnable);
         } else {
            HiLog.w("ThreadUtil", "SessionHandler is NULL, failed to call task: %s", runnable.getClass().getSimpleName());
         }

      }
   }

   /**
    * Calls a public static method by name, found with getMethod, so inherited public methods are
    * found too. paramsType and params must be either both null, for a no-argument method, or both
    * present with equal lengths; otherwise InvokeException is thrown unchecked. A missing method
    * or a failed call is logged and returns null, also when the target method itself throws.
    */
   public static Object invokeStatic(Class<?> cls, String method, Class[] paramsType, Object[] params) {
      try {
         Object ret = null;
         if (cls == null) {
            throw new InvokeException("class is null in invokeStaticFun");
         } else {
            if (paramsType == null) {
               if (params != null) {
                  throw new InvokeException("paramsType is null, but params is not null");
               }
            } else {
               if (params == null) {
                  throw new InvokeException("paramsType or params should be same");
               }

               if (paramsType.length != params.length) {
                  throw new InvokeException("paramsType len:" + paramsType.length + " should equal params.len:" + params.length);
               }
            }

            try {
               Method function = cls.getMethod(method, paramsType);

               try {
                  ret = function.invoke(null, params);
               } catch (IllegalAccessException e) {
                  HiLog.e("globalStreamUtil", "invokeStaticFun(): method invoke Exception!");
               } catch (IllegalArgumentException e) {
                  HiLog.e("globalStreamUtil", "invokeStaticFun(): Illegal Argument!");
               } catch (InvocationTargetException e) {
                  HiLog.e("globalStreamUtil", "invokeStaticFun(): Invocation Target Exception!");
               }
            } catch (NoSuchMethodException e) {
               HiLog.e("globalStreamUtil", "invokeStaticFun(): cls.getMethod(),No Such Method !");
            }

            return ret;
         }
      } catch (Exception e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Calls the static get(String, String) of className with key and def. A missing class, a failed
    * call or a null result all return def, while a non-String result throws ClassCastException to
    * the caller.
    */
   public static String invokeStaticGetString(String className, String key, String def) {
      String ret = null;
      Class<?>[] paramsType = new Class[]{String.class, String.class};
      Object[] params = new Object[]{key, def};

      try {
         Class<?> cls = Class.forName(className);
         Object result = invokeStatic(cls, "get", paramsType, params);
         if (result != null) {
            ret = (String)result;
         }
      } catch (ClassNotFoundException e) {
         HiLog.e("globalStreamUtil", "invokeStaticFun() Not found class!");
      } catch (Exception e) {
         // invokeStatic passes InvokeException on undeclared
         if (!(e instanceof InvokeException)) {
            throw e;
         }
         HiLog.e("globalStreamUtil", "invokeStaticFun(): Static function call Exception ");
      }

      if (ret == null) {
         ret = def;
      }

      return ret;
   }

   public static String getSystemProperty(String key, String def) {
      if (TextUtils.isEmpty(key)) {
         return def;
      } else {
         // A failed lookup returns def, so the second class is tried only when the first lookup
         // returned an empty value: with getSystemProperty("x", "none") the fallback is never
         // reached.
         String ret = invokeStaticGetString("android.os.SystemProperties", key, def);
         if (TextUtils.isEmpty(ret)) {
            ret = invokeStaticGetString("com.huawei.android.os.SystemPropertiesEx", key, def);
         }

         return ret;
      }
   }

   /**
    * When logged in, registers listener and requests the login info on the io scheduler. Non-empty
    * SPSSID and nickName from the response are copied onto ext.login, and the result goes to
    * setAccount on the main thread. Any error calls clear instead. When not logged in, the
    * listener is reset at once. The lock covers only the registration and subscription, not the
    * later callbacks.
    */
   @SuppressLint("CheckResult")
   public static void fetchLoginInfo(AccountListener listener) {
      // Locked on LoginInfoLock.class. clearLoginInfo takes the same monitor, which is reentrant, so
      // the nested call does not deadlock.
      synchronized (LoginInfoLock.class) {
         AccountManager accountManager = AccountManager.InstanceHolder.instance;
         if (accountManager.isLoggedIn()) {
            accountManager.addListener(listener);
            Http.apiRequest("UserQQ.getLoginInfo").asyncResp(new AccountResponse()).subscribeOn(Schedulers.io()).map((resp) -> {
               AccountExt ext = resp.ext;
               // Empty fields in the response keep the values already held in ext.login.
               if (resp.res != null) {
                  if (!TextUtils.isEmpty(resp.res.SPSSID)) {
                     ext.login.SPSSID = resp.res.SPSSID;
                  }

                  if (!TextUtils.isEmpty(resp.res.nickName)) {
                     ext.login.nickName = resp.res.nickName;
                  }
               }

               return ext.login;
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(accountManager::setAccount, (e) -> {
               // A failed fetch resets the queued listeners, as when the user is not logged in.
               accountManager.clear();
            });
         } else {
            if (listener != null) {
               listener.reset();
            }

         }
      }
   }

   /**
    * Clears the account and then calls fetchLoginInfo with no listener, holding the lock across
    * both steps so that other holders of LoginInfoLock cannot run between them.
    */
   public static void clearLoginInfo() {
      synchronized (LoginInfoLock.class) {
         AccountManager.InstanceHolder.instance.setAccount(null);
         fetchLoginInfo(null);
      }
   }

   @SuppressLint("ApplySharedPref")
   public static void clearPreferences(String key, boolean removeAll, Context mContext) {
      synchronized(StatPrefsLock.class) {
         SharedPreferences statPrefs = getSharedPrefs(mContext, "stat_v2_1");
         SharedPreferences.Editor editor;
         if (statPrefs != null) {
            editor = statPrefs.edit();
            if (!removeAll) {
               editor.remove(key);
            } else {
               editor.clear();
            }

            editor.commit();
         }

         statPrefs = getSharedPrefs(mContext, "cached_v2_1");
         if (statPrefs != null) {
            editor = statPrefs.edit();
            if (!removeAll) {
               editor.remove(key);
            } else {
               editor.clear();
            }

            editor.commit();
         }

      }
   }

   public static String buildPrefsFileName(Context ctx, String srcSpName) {
      // For example, spName stat_v2_1 in package a.b gives welmerio_stat_v2_1_a.b.
      return "welmerio_" + srcSpName + "_" + ctx.getPackageName();
   }

   /**
    * getSharedPreferences keeps its XML files in shared_prefs, beside the app's files directory,
    * so going up one level from getFilesDir reaches the file that getSharedPrefs writes for
    * spName.
    */
   public static File getLogFile(Context ctx, String spName) {
      String filePath = "../shared_prefs/" + buildPrefsFileName(ctx, spName) + ".xml";
      return new File(ctx.getFilesDir(), filePath);
   }

   /**
    * A missing file has length 0 and never exceeds the limit. The limit itself is allowed: a file
    * of exactly limitedSize bytes returns false.
    */
   public static boolean isFileSizeExceeded(Context ctx, String spName, int limitedSize) {
      File logFile = getLogFile(ctx, spName);
      long fileLen = logFile.length();
      if (fileLen > limitedSize) {
         HiLog.i("WelmeRio/event", "reach local file limited size - file len: %d limitedSize: %d", fileLen, limitedSize);
         return true;
      } else {
         return false;
      }
   }

   /**
    * MODE_PRIVATE limits the file to this app. The name comes from buildPrefsFileName, the same
    * one getLogFile uses.
    */
   public static SharedPreferences getSharedPrefs(Context ctx, String spName) {
      return ctx.getSharedPreferences(buildPrefsFileName(ctx, spName), Context.MODE_PRIVATE);
   }

   /**
    * getExternalCacheDir returns null when shared storage is unavailable. In that case, or when
    * external is false, the internal cache directory is used.
    */
   @NonNull
   public static File getCacheDirOrDefault(boolean external) {
      ContextWrapper ctx = App.instance;
      File dir = null;
      if (external) {
         dir = ctx.getExternalCacheDir();
      }

      if (dir == null) {
         dir = ctx.getCacheDir();
      }

      return dir;
   }

   /**
    * Uses the external cache only while external storage is mounted for writing.
    */
   @NonNull
   public static File getCacheDirectory() {
      return getCacheDirOrDefault(isExternalStorageMounted());
   }

   /**
    * The result of mkdirs is not checked, so the returned directory may still be missing.
    */
   @NonNull
   public static File getCacheSubDir(String subdirName) {
      File cacheDir = getCacheDirectory();
      File subDir = new File(cacheDir, subdirName);
      if (!subDir.exists()) {
         subDir.mkdirs();
      }

      return subDir;
   }

   /**
    * Prefers the app data directory, and when ContextCompat gives null uses the parent of the
    * internal cache directory.
    */
   @NonNull
   public static File getDataSubDir(String subdirName) {
      Context ctx = App.instance;
      File dataDir = ContextCompat.getDataDir(ctx);
      File parent = dataDir != null ? dataDir : getCacheDirOrDefault(false).getParentFile();
      File subDir = new File(parent, subdirName);
      if (!subDir.exists()) {
         subDir.mkdirs();
      }

      return subDir;
   }

   /**
    * Uses a PaintBox folder at the root of shared external storage when it is mounted, otherwise
    * one beside the internal cache directory, and creates it if absent.
    */
   @NonNull
   public static File getAppDir() {
      File appDir;
      if (isExternalStorageMounted()) {
         appDir = new File(Environment.getExternalStorageDirectory(), "PaintBox");
      } else {
         File dataDir = getCacheDirectory().getParentFile();
         appDir = new File(dataDir, "PaintBox");
         if (!appDir.exists()) {
            appDir.mkdirs();
         }
      }

      if (!appDir.exists()) {
         appDir.mkdirs();
      }

      return appDir;
   }

   /**
    * Subfolder of getAppDir, created when missing.
    */
   @NonNull
   public static File getImageDir() {
      File imagesDir = new File(getAppDir(), "image");
      if (!imagesDir.exists()) {
         imagesDir.mkdirs();
      }

      return imagesDir;
   }

   /**
    * Subfolder of getAppDir, created when missing.
    */
   @NonNull
   public static File getDownloadDir() {
      File downloadDir = new File(getAppDir(), "download");
      if (!downloadDir.exists()) {
         downloadDir.mkdirs();
      }

      return downloadDir;
   }

   /**
    * Kept under the app data directory rather than shared storage, and created on first use.
    */
   public static File getSketchDir() {
      return getDataSubDir("creation/sketch");
   }

   /**
    * Kept under the app data directory rather than shared storage, and created on first use.
    */
   public static File getNumberTintDir() {
      return getDataSubDir("creation/numberTint");
   }

   /**
    * Opening dest with FileOutputStream truncates any existing file. Errors from opening or
    * copying propagate, while close failures are ignored so they cannot replace those errors.
    */
   public static void copyFile(@NonNull File source, @NonNull File dest) throws IOException {
      FileInputStream is = null;
      FileOutputStream os = null;

      try {
         is = new FileInputStream(source);
         os = new FileOutputStream(dest);
         BitmapUtils.copyStream(is, os);
      } finally {
         if (is != null) {
            try {
               is.close();
            } catch (IOException e) {
            }
         }

         if (os != null) {
            try {
               os.close();
            } catch (IOException e) {
            }
         }

      }

   }

   public static boolean isExternalStorageMounted() {
      String state = Environment.getExternalStorageState();
      // Read-only media does not count.
      return Environment.MEDIA_MOUNTED.equals(state);
   }

   /**
    * Measures the view outside any layout and returns its measured height. A view without layout
    * params is measured as full width and wrap-content height. Calling measure updates the view's
    * stored measured size.
    */
   public static int measureViewHeight(View view) {
      ViewGroup.LayoutParams params = view.getLayoutParams();
      if (params == null) {
         params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }

      // Passing 0 as the parent spec means an UNSPECIFIED parent of size 0, so a fixed width
      // becomes EXACTLY while match or wrap widths stay unbounded.
      int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
      int height;
      if (params.height > 0) {
         // Only a positive fixed height is exact, and match or
         // wrap heights are measured with UNSPECIFIED.
         height = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
      } else {
         height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      }

      view.measure(width, height);
      return view.getMeasuredHeight();
   }

   /**
    * Direction -1 asks whether the content can still move toward its top, which means the view is
    * not scrolled all the way up.
    */
   public static boolean canScrollUp(@NonNull View view) {
      return view.canScrollVertically(-1);
   }

   /**
    * Covers list views, scroll views and web views, plus anything that implements the AndroidX
    * scrolling-view or nested-scrolling-child interfaces.
    */
   public static boolean isScrollableView(View view) {
      return view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView || view instanceof WebView || view instanceof NestedScrollingChild;
   }

   /**
    * Adds pagers and nested-scrolling parents, which the plain check leaves out.
    */
   public static boolean isNestedScrollableView(View view) {
      return isScrollableView(view) || view instanceof ViewPager || view instanceof NestedScrollingParent;
   }

   /**
    * Tests whether (x, y), given in the parent's coordinates, falls inside child once the parent's
    * scroll and the child's position are applied; right and bottom edges are excluded. On a hit,
    * out receives the offset (scrollX - left, scrollY - top) that maps parent coordinates into the
    * child's. With no scroll, left 30 and x 50, the local x is 20, a hit if the child is wider
    * than 20, and out.x is -30.
    */
   public static boolean isPointInView(@NonNull View parent, @NonNull View child, float x, float y, PointF out) {
      // Invisible and gone children are never hit.
      if (child.getVisibility() != View.VISIBLE) {
         return false;
      } else {
         float[] localParentPoint = new float[]{x, y};
         localParentPoint[0] += parent.getScrollX() - child.getLeft();
         localParentPoint[1] += parent.getScrollY() - child.getTop();
         boolean isInView = localParentPoint[0] >= 0.0F && localParentPoint[1] >= 0.0F && localParentPoint[0] < child.getWidth() && localParentPoint[1] < child.getHeight();
         if (isInView && out != null) {
            float localChildPointX = localParentPoint[0] - x;
            float localChildPointY = localParentPoint[1] - y;
            out.set(localChildPointX, localChildPointY);
         }

         return isInView;
      }
   }

   /**
    * Walks down from parent toward the deepest non-scrollable view under localPoint, taking the
    * first child in index order that contains it. A visible view that can still scroll down stops
    * the walk with false, and so does a hit child tagged fixed. When the walk stops, the result is
    * true if atRootView is set, and otherwise whether the last view reached can scroll up.
    */
   public static boolean isPointBlocked(@NonNull View parent, PointF localPoint, boolean atRootView) {
      if (parent.canScrollVertically(1)) {
         int visibility = parent.getVisibility();
         if (visibility == View.VISIBLE) {
            return false;
         }
      }

      if (parent instanceof ViewGroup && localPoint != null && !isScrollableView(parent)) {
         ViewGroup viewGroup = (ViewGroup)parent;
         int childCount = viewGroup.getChildCount();
         PointF outPoint = new PointF();

         for(int i = 0; i < childCount; ++i) {
            View child = viewGroup.getChildAt(i);
            if (isPointInView(viewGroup, child, localPoint.x, localPoint.y, outPoint)) {
               if ("fixed".equals(child.getTag())) {
                  return false;
               }

               // localPoint is shifted into the child's coordinates for the recursive call and
               // shifted back afterwards, so the caller's point is unchanged on return.
               localPoint.offset(outPoint.x, outPoint.y);
               boolean result = isPointBlocked(child, localPoint, atRootView);
               localPoint.offset(-outPoint.x, -outPoint.y);
               return result;
            }
         }
      }

      return atRootView ? true : canScrollUp(parent);
   }

   /**
    * Works like isPointBlocked but checks children from the last index down, so the child drawn on
    * top wins where children overlap, and it also descends into scrollable groups. A visible view
    * that can scroll up, or a hit child tagged fixed, gives false. A group with no child under the
    * point, or a view that is not a group, gives true.
    */
   public static boolean isTouchBlockedDeep(@NonNull View view, PointF localPoint) {
      int visibility = view.getVisibility();
      if (canScrollUp(view) && visibility == View.VISIBLE) {
         return false;
      } else if (view instanceof ViewGroup && localPoint != null) {
         ViewGroup viewGroup = (ViewGroup)view;
         int childCount = viewGroup.getChildCount();
         PointF outPoint = new PointF();

         for(int i = childCount; i > 0; --i) {
            View child = viewGroup.getChildAt(i - 1);
            if (isPointInView(viewGroup, child, localPoint.x, localPoint.y, outPoint)) {
               if ("fixed".equals(child.getTag())) {
                  return false;
               }

               localPoint.offset(outPoint.x, outPoint.y);
               boolean result = isTouchBlockedDeep(child, localPoint);
               localPoint.offset(-outPoint.x, -outPoint.y);
               return result;
            }
         }

         return true;
      } else {
         return true;
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at each call site, so the unchecked cast lets the
      // original exception propagate unchanged. The method never returns normally; callers write
      // throw sneakyThrow(e) only so the compiler sees that branch end.
      throw (T) thrown;
   }
}
