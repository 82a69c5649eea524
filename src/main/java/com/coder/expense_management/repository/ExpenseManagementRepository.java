/*
 * Spring Data JPA repository for expense records keyed by a String expense id. It provides lookups
 * and deletes scoped to a login id, a query for the highest existing id under a prefix, and an
 * exact-match duplicate check.
 */
package com.coder.expense_management.repository;

import com.coder.expense_management.model.ExpenseManagement;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ExpenseManagementRepository extends JpaRepository<ExpenseManagement, String> {
	Optional<ExpenseManagement> findByExpenseIdAndLoginId(String expenseId, String loginId);

	/**
	 * Sorting by length first keeps numeric order past three digits: EXP/2026/1000 ranks above
	 * EXP/2026/999, which a plain string sort would reverse.
	 */
	@Query("""
			SELECT e.expenseId
			FROM ExpenseManagement e
			WHERE e.expenseId LIKE CONCAT(:prefix, '%')
			ORDER BY LENGTH(e.expenseId) DESC, e.expenseId DESC
			""")
    List<String> findTopExpenseByPrefix(@Param("prefix") String prefix, Pageable pageable);

	List<ExpenseManagement> findAllByLoginId(String loginId);
	
	@Query("""
			SELECT e FROM ExpenseManagement e
			WHERE e.expenseId = :expenseId
			AND e.paidTo = :paidTo
			AND e.loginId = :loginId
			""")
	Optional<ExpenseManagement> checkDuplicateExpense( @Param("expenseId") String expenseId, @Param("paidTo") String paidTo, @Param("loginId") String loginId);

	void deleteByExpenseIdAndLoginId(String expenseId, String loginId);
}
