/*
 * Checks that MsgLogUtil writes to the named file only the messages at or above its level, and
 * checks the codes it returns.
 */
package com.brinofen.bank.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MsgLogUtilTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void resetLevel() {
		// The level is static, so it is put back after each test to keep it from leaking into
		// other tests.
		MsgLogUtil.setLevel(1);
	}

	@Test
	public void writesMessagesAtOrAboveTheLevel() throws Exception {
		// The logs folder does not exist yet, so the writes need MsgLogUtil to create it.
		File log = new File(dir.getRoot(), "logs/msg.txt");
		MsgLogUtil.setLevel(3);
		// A message below the level is dropped but still returns 0.
		assertEquals(0, MsgLogUtil.info(log.getPath(), "below"));
		assertEquals(0, MsgLogUtil.warn(log.getPath(), "at"));
		assertEquals(0, MsgLogUtil.error(log.getPath(), "above"));
		String text = new String(Files.readAllBytes(log.toPath()), "GB2312");
		assertFalse(text.contains("below"));
		assertTrue(text.contains(" [MSG WARN] --- at"));
		assertTrue(text.contains(" [MSG ERROR] --- above"));
		// A blank file name returns 99 rather than 0.
		assertEquals(99, MsgLogUtil.error(" ", "no file"));
	}
}
