package com.elravia.quick.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyFileValidatorTest {

	/**
	 * The writer and the validator both use this folder on the external storage that
	 * TestQuickApplication mounts.
	 */
	private final File keyDir = new File(Environment.getExternalStorageDirectory(), "onetoucher/key");

	@Test
	public void missingKeyFileIsRefused() {
		KeyFileValidator validator = new KeyFileValidator();
		assertFalse(new File(keyDir, "minitoucher.key").exists());
		assertFalse(validator.validateKey(1002, "f3", "f6", "f2", "f7", "f5", "f10"));
	}

	@Test
	public void writerRecordsReadBackInTheValidatorsFolder() {
		// The non-ASCII value checks that a field survives the write and read back unchanged.
		new KeyFileWriter().writeKey(1002, "f3", "f4 é", "f6", "f2", "f7", "f5", "f8", "f9", "f10");

		File keyFile = new File(keyDir, "minitoucher.key");
		assertTrue(keyFile.exists());
		assertEquals("f4 é", KeyFileWriter.readKeyValue(keyFile));
	}

	@Test
	public void aFileWithOneWrongFieldIsRefused() throws Exception {
		// Fields 2..10 hold "f2".."f10"; each call below differs from them in one rule only.
		new KeyFileWriter().writeKey(1001, "f3", "f4", "f6", "f2", "f7", "f5", "f8", "f9", "f10");
		KeyFileValidator validator = new KeyFileValidator();

		// Each assert message names the one argument that differs from the file.
		assertFalse("product key", validator.validateKey(1001, "other", "f6", "f2", "f7", "f5", "f10"));
		assertFalse("field 2", validator.validateKey(1001, "f3", "f6", "other", "f7", "f5", "f10"));
		assertFalse("field 5", validator.validateKey(1001, "f3", "f6", "f2", "f7", "other", "f10"));
		assertFalse("no identity", validator.validateKey(1001, "f3", "other", "f2", "other", "f5", "other"));

		// A file cut short loses the later fields.
		File keyFile = new File(keyDir, "bubbletoucher.key");
		FileOutputStream out = new FileOutputStream(keyFile);
		out.write(new byte[] {0, 'A', 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 2});
		out.close();
		assertFalse("short file", validator.validateKey(1001, "f3", "f6", "f2", "f7", "f5", "f10"));
	}
}
