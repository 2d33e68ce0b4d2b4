/*
 * Boots the example application with ApiAutoConfiguration also listed as a configuration class,
 * and checks that versioned handler selection still works. A Version header of 2.1 must still
 * reach the handler declared for 2.0.0 instead of the 1.0.0 one.
 */
package com.gitee.lorneto.ms.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gitee.lorneto.ms.web.version.ApiAutoConfiguration;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * 应用同时注册ApiAutoConfiguration时，版本条件仍然生效
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        classes = {ExampleApplication.class, ApiAutoConfiguration.class})
class VersionRegistrationTests {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    void versionHeaderStillPicksItsHandler() {
        HttpHeaders headers = new HttpHeaders();
        headers.set("Version", "2.1");
        assertEquals("2.0.0", restTemplate.exchange("/version", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody());
    }
}
