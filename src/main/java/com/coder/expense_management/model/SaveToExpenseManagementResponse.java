/*
 * Batch-save result: the stored expenses plus messages describing duplicate entries.
 */
package com.coder.expense_management.model;

import java.util.List;

import lombok.Data;

@Data
public class SaveToExpenseManagementResponse{
    private List<ExpenseManagement> savedExpenses;
    private List<String> duplicateMessages;
}
