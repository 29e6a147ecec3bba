/*
 * Builds fixed barcode format groups for the decoder's POSSIBLE_FORMATS hint. There are five
 * retail product formats, a one-dimensional set made of those five plus four more, and
 * single-entry QR Code and Data Matrix groups. DecodeThread merges the last three when the caller
 * gives no formats.
 */
package com.vellavik.kzsecprotect.qrcode.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

final class DecodeFormats {

	private static final Pattern COMMA_PATTERN = Pattern.compile(",");
	static final Vector PRODUCT_FORMATS;
	static final Vector ONE_D_FORMATS;
	static final Vector QR_CODE_FORMATS;
	static final Vector DATA_MATRIX_FORMATS;
	
	static {
		PRODUCT_FORMATS = new Vector(5);
		PRODUCT_FORMATS.add(BarcodeFormat.UPC_A);
		PRODUCT_FORMATS.add(BarcodeFormat.UPC_E);
		PRODUCT_FORMATS.add(BarcodeFormat.EAN_13);
		PRODUCT_FORMATS.add(BarcodeFormat.EAN_8);
		PRODUCT_FORMATS.add(BarcodeFormat.RSS_14);
		// Capacity is exactly the five product formats plus the four added below, nine in all.
		ONE_D_FORMATS = new Vector(PRODUCT_FORMATS.size() + 4);         
		ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
		ONE_D_FORMATS.add(BarcodeFormat.ITF);
		QR_CODE_FORMATS = new Vector(1);
		QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);
		DATA_MATRIX_FORMATS = new Vector(1);
		DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);
	}
}
