/*
 * Starts the example Spring Boot application; component scanning begins at this package, which
 * picks up ExampleController.
 */
package com.gitee.lorneto.ms.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 示例应用：引入ms-mail与ms-web，由各模块的spring.factories自动配置
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
