/*
 * Exposes REST endpoints under /expense_service that turn URL segments and JSON bodies into calls
 * on the injected expense service and wrap the results in HTTP responses. The single-fetch and
 * update endpoints rebuild a slash-separated expense id from three path segments and pass the
 * login id alongside it. A missing record, signalled by NoSuchElementException, becomes a 404
 * response carrying the exception message.
 */
package com.coder.expense_management.controller;

import com.coder.expense_management.model.ExpenseManagement;
import com.coder.expense_management.model.SaveToExpenseManagementResponse;
import com.coder.expense_management.service.ExpenseManagementService;

import java.util.List;
import java.util.NoSuchElementException;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/expense_service")
@RequiredArgsConstructor
public class ExpenseManagementController {

    private final ExpenseManagementService expenseService;


    // Get single expense record by expenseId + loginId
    @GetMapping("/single/{prefix}/{year}/{code}/{loginId}")
    public ResponseEntity<?> getSingleRecord(@PathVariable String prefix, @PathVariable String year, @PathVariable String code, @PathVariable String loginId) {
        try {
            // The id arrives as three segments and is rejoined with slashes, so prefix "A", year
            // "B" and code "C" give "A/B/C".
            String expenseId = prefix + "/" + year + "/" + code;
            ExpenseManagement expense = expenseService.getSingleExpense(expenseId, loginId);
            return ResponseEntity.ok(expense);
        } catch (NoSuchElementException e) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        } catch (Exception e) {
            // Only this endpoint turns other exceptions into a 500 response whose body is the
            // exception message.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
        }
    }

    @GetMapping("/getAllExpenseManagementByLoginId/{loginId}")
    public ResponseEntity<?> getAll(@PathVariable String loginId) {
        List<ExpenseManagement> result = expenseService.getAllExpensesByLoginId(loginId);
        return ResponseEntity.ok(result);
    }


    // Save multiple expense records
    @PostMapping("/saveAll")
    public ResponseEntity<?> saveAll(@RequestBody List<ExpenseManagement> expenses) {
        SaveToExpenseManagementResponse result = expenseService.saveAllExpenses(expenses);
        // Answers 201 even when some entries are reported as duplicates, so callers must inspect
        // duplicateMessages in the body.
        return ResponseEntity.status(HttpStatus.CREATED).body(result);
    }

    // Update expense record with composite ID
    @PutMapping("/update/{prefix}/{year}/{code}/{loginId}")
    public ResponseEntity<?> update(@PathVariable String prefix, @PathVariable String year, @PathVariable String code, @PathVariable String loginId, @RequestBody ExpenseManagement expense) {
        try {
            String expenseId = prefix + "/" + year + "/" + code;
            // Only NoSuchElementException is caught here, so any other exception leaves this
            // method to Spring's default error handling.
            ExpenseManagement updated = expenseService.update(expenseId, expense, loginId);
            return ResponseEntity.ok(updated);
        } catch (NoSuchElementException e) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        }
    }

    

    // Delete selected expense records
    @PostMapping("/delete-multiple")
    public ResponseEntity<?> deleteMultiple(@RequestBody List<String> expenseIds) {
        boolean result = expenseService.multipleDelete(expenseIds);
        // The boolean is sent with status 200 whether it is true or false.
        return ResponseEntity.ok(result);
    }

}
