/*
 * Maps one expense row in the expense_info table as a JPA entity, with Lombok generating
 * accessors, equals, hashCode, toString and both constructors.
 */
package com.coder.expense_management.model;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "expense_info")
@AllArgsConstructor
@NoArgsConstructor
@Data
public class ExpenseManagement {

    /**
     * The key has no generation annotation, so the caller must supply it, in the
     * "prefix/year/code" form the controller builds.
     */
    @Id
    private String expenseId;
    private String receiverName;
    private Double productAmount;
    private String productName;
    private String productCategory;
    private String paymentMode;
    private String paidTo;
    private String projectName;
    private LocalDate expenseDate;
    private String receiptImage;
    private String description;
    private String loginId;
    private String status;
}
