/*
 * Exercises the expense REST endpoints under /expense_service through MockMvc, against the full
 * Spring context and the real repository. Before each test the table is emptied, so a test's first
 * saveTwo call is expected to yield ids ending 001 and 002 for the current year. The tests check
 * id numbering and duplicate reporting in saveAll, concurrent saves, lookups limited to one login,
 * updates, and bulk deletion. Requests with bodies go through send; plain GETs call mockMvc
 * directly.
 */
package com.coder.expense_management;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.coder.expense_management.model.ExpenseManagement;
import com.coder.expense_management.repository.ExpenseManagementRepository;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class ExpenseManagementControllerTest {

	private static final String BASE = "/expense_service";
	/**
	 * This is the prefix of every expected id. It is built from the clock's year when the class
	 * loads.
	 */
	private static final String ID = "EXP/" + Year.now().getValue() + "/";

	@Autowired
	private MockMvc mockMvc;

	@Autowired
	private ExpenseManagementRepository expenseRepository;

	@BeforeEach
	void emptyTable() {
		// Clearing the table before each test is what lets the tests expect numbering to begin at
		// 001 and the concurrent test to count exactly 8 rows.
		expenseRepository.deleteAll();
	}

	private ResultActions send(HttpMethod method, String path, String json) throws Exception {
		// Each request gets the base path and a JSON content type, which the endpoints reading a
		// request body need.
		return mockMvc.perform(request(method, BASE + path).contentType(MediaType.APPLICATION_JSON).content(json));
	}

	/**
	 * Two expenses for different logins: in an empty table, Paper for u1 is expected as 001 and
	 * Taxi for u2 as 002.
	 */
	private ResultActions saveTwo() throws Exception {
		return send(HttpMethod.POST, "/saveAll", """
				[{"productName":"Paper","paidTo":"Stationers","loginId":"u1"},
				 {"productName":"Taxi","paidTo":"CabCo","loginId":"u2"}]""");
	}

	@Test
	void saveAllNumbersNewExpensesAndReportsDuplicates() throws Exception {
		saveTwo().andExpect(status().isCreated())
				.andExpect(jsonPath("$.savedExpenses[*].expenseId").value(contains(ID + "001", ID + "002")))
				.andExpect(jsonPath("$.savedExpenses[0].expenseDate").value(LocalDate.now().toString()))
				.andExpect(jsonPath("$.duplicateMessages").value(empty()));
		// The first entry repeats the existing id 001, so it is expected to be reported as a
		// duplicate rather than saved. The second entry has no id and takes the next number, 003.
		send(HttpMethod.POST, "/saveAll", "[{\"expenseId\":\"" + ID + "001\",\"paidTo\":\"Stationers\",\"loginId\":\"u1\"},"
				+ "{\"productName\":\"Lunch\",\"paidTo\":\"Cafe\",\"loginId\":\"u1\"}]")
				.andExpect(status().isCreated())
				.andExpect(jsonPath("$.savedExpenses[*].expenseId").value(contains(ID + "003")))
				.andExpect(jsonPath("$.duplicateMessages").value(contains("Expense already exists for Receipt: " + ID + "001")));
		// The numbers 999 and 1000 are stored directly, giving 5 rows. The next ids are then
		// expected to be 1001 and 1002, so numbering follows the highest existing number, not the
		// row count, which would give 006. The number also widens past three digits.
		for (String code : new String[] {"999", "1000"}) {
			ExpenseManagement stored = new ExpenseManagement();
			stored.setExpenseId(ID + code);
			expenseRepository.save(stored);
		}
		saveTwo().andExpect(jsonPath("$.savedExpenses[*].expenseId").value(contains(ID + "1001", ID + "1002")));
	}

	@Test
	void saveAllRunAtTheSameTimeKeepsEveryExpense() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<Integer>> answers = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			// Four saveTwo calls run at once on separate threads. Each one is expected to return
			// 201, and together they should leave 8 rows, with no expense lost to clashing ids.
			answers.add(pool.submit(() -> saveTwo().andReturn().getResponse().getStatus()));
		}
		for (Future<Integer> answer : answers) {
			// get blocks until that request finishes and rethrows any failure wrapped in an
			// ExecutionException.
			assertEquals(201, answer.get());
		}
		pool.shutdown();
		assertEquals(8, expenseRepository.count());
	}

	@Test
	void singleFindsOnlyTheExpenseOfItsLogin() throws Exception {
		saveTwo();
		mockMvc.perform(get(BASE + "/single/" + ID + "001/u1")).andExpect(status().isOk())
				.andExpect(jsonPath("$.productName").value("Paper"));
		// The same id looked up under another login is expected to return 404 with a plain-text
		// message.
		mockMvc.perform(get(BASE + "/single/" + ID + "001/u2")).andExpect(status().isNotFound())
				.andExpect(content().string("Expense record does not exist!"));
	}

	@Test
	void getAllListsOnlyThatLogin() throws Exception {
		saveTwo();
		mockMvc.perform(get(BASE + "/getAllExpenseManagementByLoginId/u2")).andExpect(status().isOk())
				.andExpect(jsonPath("$[*].expenseId").value(contains(ID + "002")));
	}

	@Test
	void updateReplacesFieldsAndKeepsThePathLogin() throws Exception {
		saveTwo();
		// The body's loginId "other" is expected to be ignored, so the login in the path stays on
		// the record.
		String body = "{\"productName\":\"Toner\",\"paidTo\":\"Shop\",\"loginId\":\"other\"}";
		send(HttpMethod.PUT, "/update/" + ID + "001/u1", body).andExpect(status().isOk())
				.andExpect(jsonPath("$.productName").value("Toner"))
				.andExpect(jsonPath("$.paidTo").value("Shop"))
				.andExpect(jsonPath("$.loginId").value("u1"));
		// Reading the record back confirms the update was stored, not just echoed in the response.
		mockMvc.perform(get(BASE + "/single/" + ID + "001/u1")).andExpect(jsonPath("$.productName").value("Toner"));
		// An id that was never saved is expected to give 404.
		send(HttpMethod.PUT, "/update/" + ID + "999/u1", body).andExpect(status().isNotFound());
	}

	@Test
	void deleteMultipleRemovesTheListedExpenses() throws Exception {
		saveTwo();
		// The ids are sent as a JSON array, and the response body is expected to be the literal
		// text true.
		send(HttpMethod.POST, "/delete-multiple", "[\"" + ID + "001\",\"" + ID + "002\"]").andExpect(status().isOk())
				.andExpect(content().string("true"));
		mockMvc.perform(get(BASE + "/getAllExpenseManagementByLoginId/u1")).andExpect(jsonPath("$").value(empty()));
		mockMvc.perform(get(BASE + "/getAllExpenseManagementByLoginId/u2")).andExpect(jsonPath("$").value(empty()));
	}
}
