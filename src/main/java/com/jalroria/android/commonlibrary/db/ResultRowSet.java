/*
 * Holds one page of a paged query result: the page number and size, the total record count and
 * page count, and that page's rows as ContentValues. Each field is set and read through its own
 * accessor, with no checks between them.
 */
package com.jalroria.android.commonlibrary.db;

import android.content.ContentValues;

import java.util.List;

/**
 * 分页查询结果
 * 
 * 
 */
public class ResultRowSet {

	private int currentPage;//当前页
	private int pageSize;//页大小
	private int total;//总记录数
	/**
	 * Nothing here derives totalPages from total and pageSize, so the caller keeps the two
	 * consistent.
	 */
	private int totalPages;//总页数
	/**
	 * setRows stores the list reference without copying it.
	 */
	private List<ContentValues> rows;//当前页的记录

	public int getCurrentPage() {
		
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		
		this.pageSize = pageSize;
	}

	public int getTotal() {
		
		return total;
	}

	public void setTotal(int total) {
		
		this.total = total;
	}

	public int getTotalPages() {
		
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		
		this.totalPages = totalPages;
	}

	public List<ContentValues> getRows() {
		
		return rows;
	}

	public void setRows(List<ContentValues> rows) {
		
		this.rows = rows;
	}
}
