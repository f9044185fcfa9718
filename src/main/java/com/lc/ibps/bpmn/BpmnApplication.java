/*
 * Starts the process module as a Spring Boot application, scanning components in every package
 * under com.lc.ibps rather than only this one.
 */
package com.lc.ibps.bpmn;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 
 * <pre> 
 * 描述：流程模块启动类
 * </pre>
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class BpmnApplication {

	public static void main(String[] args) {
		SpringApplication.run(BpmnApplication.class, args);
	}

}
