/*
 * Drives the example controller through a real HTTP port and checks each web feature by its
 * result. The features are wrapping, AES encryption of data, exception mapping, the error route,
 * rate limiting, request signing, version headers and date binding. api.limit.time is set to 1000
 * ms so the timing tests finish quickly. Redis is used directly to clear limit keys first and to
 * confirm that a key was written. get() and send() read bodies as JsonNode, and parallel() fires
 * the same call from several threads at once to test counting under concurrency.
 */
package com.gitee.lorneto.ms.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.DigestUtils;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 示例应用上的各项Web功能，使用真实Redis
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "api.limit.time=1000")
class WebJobsTests {

    /**
     * The JSON that UserInfo("tom", 18) serializes to, with name before age; several assertions
     * compare bodies against it as text.
     */
    private static final String BODY = "{\"name\":\"tom\",\"age\":18}";

    @Autowired
    private TestRestTemplate restTemplate;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    private JsonNode get(String url) {
        return restTemplate.getForObject(url, JsonNode.class);
    }

    private JsonNode send(HttpMethod method, String url, String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The JSON content type makes the server read the string as the request body; a null body
        // sends only the headers.
        return restTemplate.exchange(url, method, new HttpEntity<>(body, headers), JsonNode.class).getBody();
    }

    /**
     * The pool has exactly times threads so all copies of call can run at the same time. invokeAll
     * waits for every copy, and future.get rethrows any copy's failure.
     */
    private static List<String> parallel(int times, Callable<String> call) throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(times);
        List<String> results = new ArrayList<>();
        for (Future<String> future : pool.invokeAll(Collections.nCopies(times, call))) {
            results.add(future.get());
        }
        pool.shutdown();
        return results;
    }

    @Test
    void responseWrapsAnnotatedResultsOnly() {
        // Field order in the expected text follows ResultInfo's declaration order: code, message,
        // data.
        assertEquals("{\"code\":200,\"message\":\"操作成功\",\"data\":{\"name\":\"tom\",\"age\":18}}", get("/user?name=tom").toString());
        assertEquals(BODY, get("/user/plain?name=tom").toString());
        assertEquals(404, get("/user").get("code").asInt());
    }

    @Test
    void encryptionCoversDataOfSuccessfulResultsOnly() throws Exception {
        JsonNode secret = get("/secret/user?name=tom");
        assertEquals(200, secret.get("code").asInt());
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // This key must match api.appSecret of the test configuration. The data field is Base64
        // text of the AES-encrypted UserInfo JSON.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
        byte[] data = cipher.doFinal(Base64.getDecoder().decode(secret.get("data").asText()));
        assertEquals(BODY, new String(data, StandardCharsets.UTF_8));

        // A failed result is not encrypted and keeps data null.
        assertEquals("{\"code\":400,\"message\":\"请求参数错误\",\"data\":null}", get("/secret/user").toString());
        // @NotEncrypt leaves data as a JSON object instead of Base64 text.
        assertEquals(BODY, get("/secret/plain?name=tom").get("data").toString());
    }

    @Test
    void exceptionsAnswerTheirResultCodes() {
        JsonNode body = send(HttpMethod.POST, "/user", "{\"name\":\"\",\"age\":18}");
        // The message format is the field name in brackets followed by the constraint's default
        // message.
        assertEquals("400 [name]must not be blank", body.get("code") + " " + body.get("message").asText());
        assertEquals("[name]must not be blank", get("/user/bind").get("message").asText());
        assertEquals("[name]must not be blank", get("/user/check?name=").get("message").asText());
        // The text tomorrow cannot be parsed as a date, so the result code is 400.
        assertEquals(400, get("/date?date=tomorrow").get("code").asInt());
        // The tests expect 404 because /user has no DELETE mapping.
        assertEquals(404, send(HttpMethod.DELETE, "/user", null).get("code").asInt());
        // The tests expect malformed JSON to answer 500, not 400.
        assertEquals(500, send(HttpMethod.POST, "/user", "{bad").get("code").asInt());

        LinkedMultiValueMap<String, Object> upload = new LinkedMultiValueMap<>();
        // getFilename is overridden so the part is sent as a file upload. The tests expect a 1100
        // KB file to exceed the configured upload limit and answer 1001.
        upload.add("file", new ByteArrayResource(new byte[1100 * 1024]) {
            @Override
            public String getFilename() {
                return "big.bin";
            }
        });
        assertEquals(1001, restTemplate.postForObject("/user", upload, JsonNode.class).get("code").asInt());
    }

    @Test
    void errorRouteAnswersOkWithTheStatusCode() {
        // An unmapped path goes through the error route, which answers HTTP 200 with 404 in the
        // body.
        ResponseEntity<JsonNode> response = restTemplate.getForEntity("/nowhere", JsonNode.class);
        assertEquals(HttpStatus.OK, response.getStatusCode());
        assertEquals(404, response.getBody().get("code").asInt());
    }

    @Test
    void limitRefusesTheThirdCallFromOneClient() {
        // Clears limit keys left by other tests so this client starts from a zero count.
        stringRedisTemplate.delete(stringRedisTemplate.keys("example:api:limit:*"));
        assertEquals("ok", restTemplate.getForObject("/limit", String.class));
        assertEquals("ok", restTemplate.getForObject("/limit", String.class));
        // The third call inside the 1000 ms window is refused with 1007 as JSON, while the allowed
        // calls return plain ok.
        assertEquals(1007, get("/limit").get("code").asInt());
        // The counter key is made of the application name, the limit prefix, the client address
        // and the path.
        assertNotNull(stringRedisTemplate.opsForValue().get("example:api:limit:127.0.0.1:/limit"));
    }

    @Test
    void limitCountsParallelCallsAndKeepsTheWindowOfTheFirstCall() throws Exception {
        stringRedisTemplate.delete(stringRedisTemplate.keys("example:api:limit:*"));
        // Exactly 2 of 8 simultaneous calls may pass, so the count must be raised atomically.
        assertEquals(2, Collections.frequency(parallel(8, () -> restTemplate.getForObject("/limit", String.class)), "ok"));

        // Waits past the 1000 ms window so counting starts over.
        Thread.sleep(1100);
        // Calls land at about 0, 600, 1200 and 1800 ms. With the window fixed at its first call, 0
        // and 600 fall in one window and 1200 and 1800 in the next, so all four pass. If every
        // call restarted the 1000 ms window, the call at 1200 would be the third in the window and
        // be refused.
        for (int i = 0; i < 4; i++) {
            assertEquals("ok", restTemplate.getForObject("/limit", String.class));
            Thread.sleep(600);
        }
    }

    private JsonNode signed(String appId, long timestamp, String nonce, String sign) {
        // The sign parameter is left out when null, to test a missing signature.
        return send(HttpMethod.POST, "/sign/7?appId=" + appId + "&timestamp=" + timestamp + "&nonce=" + nonce
                + (sign == null ? "" : "&sign=" + sign), BODY);
    }

    private static String sign(long timestamp, String nonce) {
        // Builds the same text as SignUtils: sorted pairs of appId, the path variable id, nonce
        // and timestamp, then the body, then the signing key. The sign parameter itself is
        // excluded.
        String text = "appId=example&id=7&nonce=" + nonce + "&timestamp=" + timestamp + BODY + "example-key";
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void signPassesOnceAndRefusesEachFault() throws Exception {
        long now = System.currentTimeMillis();
        // A fresh nonce on each run keeps earlier runs from counting as replays.
        String nonce = UUID.randomUUID().toString();
        JsonNode passed = signed("example", now, nonce, sign(now, nonce));
        assertEquals(BODY, passed.get("data").toString());
        // The same nonce sent again answers 1005, even with a valid signature.
        assertEquals(1005, signed("example", now, nonce, sign(now, nonce)).get("code").asInt());

        String other = UUID.randomUUID().toString();
        // 600000 ms old, which is beyond the 300000 ms default of api.sign.expire, so the call
        // answers 1004.
        long stale = now - 600000;
        assertEquals(1002, signed("example", now, other, null).get("code").asInt());
        assertEquals(1003, signed("other", now, other, sign(now, other)).get("code").asInt());
        assertEquals(1004, signed("example", stale, other, sign(stale, other)).get("code").asInt());
        assertEquals(1006, signed("example", now, other, "bad").get("code").asInt());
        // Succeeds with the nonce the refused calls used, so a refused request does not use up its
        // nonce.
        assertEquals(BODY, signed("example", now, other, sign(now, other)).get("data").toString());

        String parallel = UUID.randomUUID().toString();
        // Eight identical signed calls at once: exactly one may answer 200, so recording the nonce
        // must be atomic.
        List<String> codes = parallel(8, () -> signed("example", now, parallel, sign(now, parallel)).get("code").asText());
        assertEquals(1, Collections.frequency(codes, "200"));
    }

    private String version(String version) {
        HttpHeaders headers = new HttpHeaders();
        // The header is sent only when given, so null tests the default version.
        if (version != null) {
            headers.set("Version", version);
        }
        return restTemplate.exchange("/version", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
    }

    @Test
    void versionHeaderPicksTheHighestHandlerNotAboveIt() {
        // No header falls back to 1.0.0. A header of 2.1 picks 2.0.0, the highest version not
        // above it, while 1.5 picks 1.0.0 because 2.0.0 is above it.
        assertEquals("1.0.0", version(null));
        assertEquals("2.0.0", version("2.1"));
        assertEquals("1.0.0", version("1.5"));
    }

    @Test
    void dateTimeParametersBindFromText() {
        // dateTime has a space between date and time, as in the yyyy-MM-dd HH:mm:ss pattern, while
        // zonedDateTime uses ISO text; the handler prints every value in ISO form.
        assertEquals("2024-01-02|2024-01-02T03:04:05|03:04:05|2024-01-02T03:04:05Z", restTemplate.getForObject(
                "/date?date=2024-01-02&dateTime=2024-01-02 03:04:05&time=03:04:05&zonedDateTime=2024-01-02T03:04:05Z",
                String.class));
    }
}
