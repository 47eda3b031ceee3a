/*
 * Holds one table's name, CREATE statement and URI match code for AbsContentProvider registration.
 */
package com.rl01.lib.base.cache;

public class MTable {

	public String tableName;
	
	public String tableSql;
	
	public int tableNo;
	
	public MTable(String tableName, String tableSql, int tableNo){
		this.tableName = tableName;
		this.tableSql = tableSql;
		this.tableNo = tableNo;
	}
	
	public MTable(){
		
	}
}
