/*
 * Implements the expense operations on top of the repository. Batch save gives each new record a
 * year-based sequential id, EXP/year/number, continuing from the highest id already stored for
 * that year. It also collects a message for each record that matches an existing one. Reads and
 * updates match on expense id and login id together and throw NoSuchElementException when nothing
 * matches, while delete removes by id alone.
 */
package com.coder.expense_management.serviceImpl;

import com.coder.expense_management.model.ExpenseManagement;
import com.coder.expense_management.model.SaveToExpenseManagementResponse;
import com.coder.expense_management.repository.ExpenseManagementRepository;
import com.coder.expense_management.service.ExpenseManagementService;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ExpenseManagementServiceImpl implements ExpenseManagementService {

	private final ExpenseManagementRepository expenseRepository;

	@Override
	public ExpenseManagement getSingleExpense(String expenseId, String loginId) {
		Optional<ExpenseManagement> expenseOp = expenseRepository.findByExpenseIdAndLoginId(expenseId, loginId);
		// Because the lookup also filters by loginId, an id owned by another login is reported as
		// missing.
		if(expenseOp.isEmpty()) {
			throw new NoSuchElementException("Expense record does not exist!");
		}
		return expenseOp.get();
	}

	@Override
	public List<ExpenseManagement> getAllExpensesByLoginId(String loginId) {
		return expenseRepository.findAllByLoginId(loginId);
	}

	@Override
	public synchronized SaveToExpenseManagementResponse saveAllExpenses(List<ExpenseManagement> expenses) {
		String prefix = "EXP";
        int currentYear = Year.now().getValue();
        String idPrefix = prefix + "/" + currentYear + "/";

        List<ExpenseManagement> savedExpenses = new ArrayList<>();
        List<String> duplicateMessages = new ArrayList<>();

        // Fetch last saved expense_id for current year
        List<String> existingIds = expenseRepository.findTopExpenseByPrefix(idPrefix, PageRequest.of(0, 1));
        int nextNumber = 1;

        if (!existingIds.isEmpty()) {
            String latestId = existingIds.get(0); // e.g., "EXP/2026/001"
            String[] parts = latestId.split("/");
            // An id that does not split into exactly three parts, or has a non-numeric suffix,
            // leaves numbering at 1.
            if (parts.length == 3) {
                try {
                	nextNumber = Integer.parseInt(parts[2]) + 1; // convert "001" -> 1 -> next = 2
                } catch (NumberFormatException e) {
                    nextNumber = 1;
                }
            }
        }

        for (ExpenseManagement e : expenses) {
        	// The check uses the incoming expenseId before it is replaced, so it matches only when
        	// the caller sends an already stored id with the same paidTo and loginId.
        	Optional<ExpenseManagement> exists = expenseRepository.checkDuplicateExpense(e.getExpenseId(), e.getPaidTo(), e.getLoginId());
        	if (exists.isPresent()) {
        		duplicateMessages.add("Expense already exists for Receipt: " + e.getExpenseId());
        	} else {
        		// Generate new expense_id
				String formattedNumber = String.format("%03d", nextNumber++); // e.g., 001
				e.setExpenseId(idPrefix + formattedNumber);
				e.setExpenseDate(LocalDate.now());
				savedExpenses.add(e);
        	}
        }

         // Save non-duplicates in bulk
        List<ExpenseManagement> saved = expenseRepository.saveAll(savedExpenses);
        SaveToExpenseManagementResponse response = new SaveToExpenseManagementResponse();
        response.setSavedExpenses(saved);
        response.setDuplicateMessages(duplicateMessages);
		return response;
	}

	@Override
	public ExpenseManagement update(String expenseId, ExpenseManagement expense, String loginId) {
		Optional<ExpenseManagement> expenseOp = expenseRepository.findByExpenseIdAndLoginId(expenseId, loginId);
		if(expenseOp.isEmpty()) {
			throw new NoSuchElementException("Expense record does not exist!");
		}
		ExpenseManagement db = expenseOp.get();
		db.setReceiverName(expense.getReceiverName());
		db.setProductAmount(expense.getProductAmount());
		db.setProductName(expense.getProductName());
		db.setProductCategory(expense.getProductCategory());
		db.setPaymentMode(expense.getPaymentMode());
		db.setPaidTo(expense.getPaidTo());
		db.setProjectName(expense.getProjectName());
		db.setExpenseDate(expense.getExpenseDate());
		db.setReceiptImage(expense.getReceiptImage());
		db.setDescription(expense.getDescription());
		db.setLoginId(loginId);
		// saveAndFlush pushes the changes to the database immediately instead of waiting for the
		// flush at transaction end.
		return expenseRepository.saveAndFlush(db);
	}

	@Override
	public boolean multipleDelete(List<String> expenseIds) {
		expenseRepository.deleteAllById(expenseIds);
		return true;
	}
	
}
