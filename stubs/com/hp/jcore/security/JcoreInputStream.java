/*
 * Stand-in for the host framework's JcoreInputStream, which decrypts syntax files. By the
 * owner's rule there is no decoder here: every read fails, so an encrypted syntax file is
 * reported and skipped.
 */
package com.hp.jcore.security;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class JcoreInputStream extends FilterInputStream {

  public JcoreInputStream(InputStream in, byte[] key) {
    super(in);
  }

  public int read() throws IOException {
    throw new IOException("decryption of syntax files is not available");
  }

  public int read(byte[] buffer, int offset, int length) throws IOException {
    return read();
  }
}
