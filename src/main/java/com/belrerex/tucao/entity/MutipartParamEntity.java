/*
 * Holds one file's bytes; HttpMultipartRequest skips the entity when bytes is null.
 */
package com.belrerex.tucao.entity;

/**
 * 上传的一个文件（JPEG字节）
 */
public class MutipartParamEntity {
	private byte[] bytes;

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

}
