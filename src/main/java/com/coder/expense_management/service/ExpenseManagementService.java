/*
 * Contract for reading, batch-creating, updating and deleting expense records; single reads and
 * updates are scoped to a login id, and batch save reports duplicates alongside saved rows.
 */
package com.coder.expense_management.service;

import com.coder.expense_management.model.ExpenseManagement;
import com.coder.expense_management.model.SaveToExpenseManagementResponse;

import java.util.List;

public interface ExpenseManagementService {

	ExpenseManagement getSingleExpense(String expenseId, String loginId);

	List<ExpenseManagement> getAllExpensesByLoginId(String loginId);

	SaveToExpenseManagementResponse saveAllExpenses(List<ExpenseManagement> expenses);

	ExpenseManagement update(String expenseId, ExpenseManagement expense, String loginId);

	boolean multipleDelete(List<String> expenseIds);


}
