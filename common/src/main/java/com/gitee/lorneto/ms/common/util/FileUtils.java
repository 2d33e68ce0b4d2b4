/*
 * Wraps a path as a FileSystemResource without checking it, so a missing file fails only when a
 * stream is opened.
 */
package com.gitee.lorneto.ms.common.util;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.InputStreamSource;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 文件输入源（每次读取打开新的输入流）
     */
    public static InputStreamSource getInputStreamSource(String path) {
        return new FileSystemResource(path);
    }
}
