/*
 * Starts the Spring Boot application, which sets up the web layer and repositories that the tests
 * below call.
 */
package com.coder.expense_management;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ExpenseManagementApplication {

	public static void main(String[] args) {
		SpringApplication.run(ExpenseManagementApplication.class, args);
	}

}
