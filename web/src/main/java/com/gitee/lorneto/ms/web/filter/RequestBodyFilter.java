/*
 * The filter copies the whole body of each non-multipart request into memory before the rest of
 * the chain runs. The wrapper then hands out a fresh stream over that copy on every getInputStream
 * call. This lets the signing interceptor read the body and the controller read it again
 * afterwards.
 */
package com.gitee.lorneto.ms.web.filter;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.StreamUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 请求体缓存过滤器：签名拦截器读取请求体后，控制器仍可读取
 */
public class RequestBodyFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        // 文件上传请求交由multipart解析，不缓存
        if (StringUtils.startsWithIgnoreCase(request.getContentType(), "multipart/")) {
            filterChain.doFilter(request, response);
            return;
        }
        // The wrapper's constructor reads the entire body at this point, so large bodies are held
        // in memory for the whole request.
        filterChain.doFilter(new BodyRequestWrapper(request), response);
    }

    /**
     * 保存请求体的请求包装，每次读取都从头开始
     */
    private static class BodyRequestWrapper extends HttpServletRequestWrapper {

        private final byte[] body;

        BodyRequestWrapper(HttpServletRequest request) throws IOException {
            super(request);
            // 先解析表单参数，表单请求体不会因读取而丢失
            request.getParameterMap();
            // This read uses up the underlying stream, so from here on only the copy in body holds
            // the request content.
            body = StreamUtils.copyToByteArray(request.getInputStream());
        }

        @Override
        public ServletInputStream getInputStream() {
            // A new stream is made on every call, so each reader starts at byte 0. For a 10-byte
            // body, two readers each get all 10 bytes.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(body);
            return new ServletInputStream() {
                @Override
                public boolean isFinished() {
                    // An empty body counts as finished straight away.
                    return inputStream.available() == 0;
                }

                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setReadListener(ReadListener readListener) {
                    // Only blocking reads are supported, so asynchronous servlet reading fails
                    // here.
                    throw new UnsupportedOperationException();
                }

                @Override
                public int read() {
                    // Returns -1 once all bytes have been read.
                    return inputStream.read();
                }
            };
        }
    }
}
