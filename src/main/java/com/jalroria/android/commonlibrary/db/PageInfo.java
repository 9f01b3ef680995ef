package com.jalroria.android.commonlibrary.db;

import java.io.Serializable;

/**
 * 分页信息
 * 
 * 
 */
public class PageInfo implements Serializable {

	/**
	 * Pages are numbered from 1, with 10 rows per page by default.
	 */
	private int pageSize = 10;
	private int currentPage = 1;
	private int totalPage = 1;
	private int pageRowBegin;
	private int pageRowEnd;
	private String sortCol;
	/**
	 * The sort direction defaults to ascending and is stored exactly as given.
	 */
	private String sorOrder ="ASC";

	/**
	 * 构造函数
	 */
	public PageInfo() {
		
	}

	/**
	 * 构造函数
	 * 
	 * @param currentPage
	 *            当前页
	 * @param pageSize
	 *            页大小
	 */
	public PageInfo(int currentPage, int pageSize) {
		this.currentPage = currentPage;
		this.pageSize = pageSize;
		// Row offsets start at zero and the end is exclusive: page 3 of size 10 gives begin 20 and
		// end 30.
		this.pageRowBegin = (currentPage - 1) * pageSize;
		this.pageRowEnd = (currentPage) * pageSize;
	}

	/**
	 * pageSize.
	 * 
	 * @return the pageSize
	 */
	public int getPageSize() {
		
		return pageSize;
	}

	/**
	 * pageSize.
	 * 
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		
		this.pageSize = pageSize;
	}

	/**
	 * currentPage.
	 * 
	 * @return the currentPage
	 */
	public int getCurrentPage() {
		
		return currentPage;
	}

	/**
	 * currentPage.
	 * 
	 * @param currentPage
	 *            the currentPage to set
	 */
	public void setCurrentPage(int currentPage) {
		
		this.currentPage = currentPage;
	}

	/**
	 * totalPage.
	 * 
	 * @return the totalPage
	 */
	public int getTotalPage() {
		
		return totalPage;
	}

	/**
	 * totalPage.
	 * 
	 * @param totalPage
	 *            the totalPage to set
	 */
	public void setTotalPage(int totalPage) {
		
		this.totalPage = totalPage;
	}

	/**
	 * pageRowBegin.
	 * 
	 * @return the pageRowBegin
	 */
	public int getPageRowBegin() {
		
		// Computed from currentPage and pageSize on every call, so a value set through
		// setPageRowBegin is never returned here.
		return (currentPage - 1) * pageSize;
	}

	/**
	 * pageRowBegin.
	 * 
	 * @param pageRowBegin
	 *            the pageRowBegin to set
	 */
	public void setPageRowBegin(int pageRowBegin) {
		
		this.pageRowBegin = pageRowBegin;
	}

	/**
	 * pageRowEnd.
	 * 
	 * @return the pageRowEnd
	 */
	public int getPageRowEnd() {
		
		// Also ignores setPageRowEnd and recomputes the value each time; page 1 of size 10 ends at
		// 10.
		return (currentPage) * pageSize;
	}

	/**
	 * pageRowEnd.
	 * 
	 * @param pageRowEnd
	 *            the pageRowEnd to set
	 */
	public void setPageRowEnd(int pageRowEnd) {
		
		this.pageRowEnd = pageRowEnd;
	}

	/**
	 * sortCol.
	 * 
	 * @return the sortCol
	 */
	public String getSortCol() {
		
		return sortCol;
	}

	/**
	 * sortCol.
	 * 
	 * @param sortCol
	 *            the sortCol to set
	 */
	public void setSortCol(String sortCol) {
		
		this.sortCol = sortCol;
	}

	/**
	 * sorOrder.
	 * 
	 * @return the sorOrder
	 */
	public String getSorOrder() {
		
		return sorOrder;
	}

	/**
	 * sorOrder.
	 * 
	 * @param sorOrder
	 *            the sorOrder to set
	 */
	public void setSorOrder(String sorOrder) {
		
		this.sorOrder = sorOrder;
	}
}
