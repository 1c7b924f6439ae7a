/*
 * Splits a list into pages of perPage items and returns the current page as a subList view. The
 * constructor or initList sets allNum and the rounded-up page count, e.g. 25 items at 10 per page
 * gives 3 pages. The navigation methods move currentPage, and getCurrentList slices the list for
 * it. setPerPage alone does not recount pages, so initList or updateList must follow it.
 */
package h264.com;

import java.util.List;

public class PageDaoImpl {
	private int perPage=10;					//设置每页显示多少记录
	
	private int currentPage=1;				//记录当前页，默认从1开始
	
    private int pageNum=1;					//总页数
    
    private int allNum;							//保存集合总数
    
    private List<?> list;						//原始集合数据
    
    private List<?> cList;						//每页要显示的集合
    
    public PageDaoImpl()
    {
    	
    }
    public PageDaoImpl(List<?> ownList,int perNum)
    {
    	this.list=ownList;
    	
    	if(perNum>=1)
    		this.perPage=perNum;		//控制每页数，如果小于1,保留默认
    	if(this.list!=null&&this.list.size()>this.perPage)
    	{
    		cList=this.list.subList(0, this.perPage-1);
    	}
    	this.allNum=this.list.size();
    	// An empty list gives 0 pages, and the line after this one then sets currentPage to 0.
    	if(allNum%perPage==0)
    		this.pageNum=allNum/perPage;
    	else this.pageNum=allNum/perPage+1;
    	
    	if(this.currentPage>this.pageNum) this.currentPage=this.pageNum;
    }
    //list集合总数
    public int getCount()
    {
    	return this.allNum;
    }
    //当前页
    public int getCurrentPage()
    {
    	return this.currentPage;
    }
    //取总页数 返回：总页数
    public int getPageNum()
    {
    	return this.pageNum;
    }
    //取每页记录数返回：每页记录数
    public int getPerPage()
    {
        return this.perPage;	
    }
    public void gotoPage(int int_pageNum)
    {
        // Values above pageNum become pageNum; other values are stored unchanged.
        if(int_pageNum>this.pageNum)
           this.currentPage=this.pageNum;
        else this.currentPage=int_pageNum;
    }
    //下一页
    public boolean hasNextPage()
    {	
    	// Advances before checking, so each call moves to the next page when one exists; at the
    	// last page it stays put and returns false.
    	currentPage++;
    	if(currentPage<=pageNum)
    		return true;
    	else
    	{
    		currentPage=pageNum;
    		return false;
    	}
    }
    //上一页
    public boolean hasPrepage()
    { 
    	// Steps back first; below page 1 it stays on page 1 and returns false.
    	currentPage--;
    	if(currentPage<=0)
    	{
    		currentPage=1;
    		return false;
    	}
    	else 
    		return true;
    	
    }
    //首页
    public void  headPage()
    {
      this.currentPage=1;	
    }
    //尾页
    public void lastPage()
    {
      this.currentPage=this.pageNum;	
    }
    //下一页
    public void nextPage()
    {
    	hasNextPage();
    }
    //上一页
    public void prePage()
    {
    	hasPrepage();
    }
    public void setPerPage(int perPageNum)
    {
    	this.perPage=perPageNum;
    }
    public List<?> getCurrentList()
    {
    	// Starts from the whole list, so an empty list is returned as is. Otherwise the slice runs
    	// from (currentPage-1)*perPage to the page end, or to allNum on the last page, e.g. page 3
    	// of 25 items covers 20 to 25.
    	this.cList=this.list;
    	if(this.list.size()>0)
    	{
    		if(this.currentPage==this.pageNum)
    		{//最后一页的时候
    			if(this.allNum>(this.currentPage-1)*this.perPage)
    			this.cList=this.list.subList((this.currentPage-1)*this.perPage , this.allNum);
    		}
    		else if(this.currentPage<this.pageNum)
    		{//中间某一页面的时候，每页面设定的记录数
    			if(this.currentPage*this.perPage>(this.currentPage-1)*this.perPage)
    			this.cList=this.list.subList((this.currentPage-1)*this.perPage, this.currentPage*this.perPage);
    		}
    		else
    		{//当前页超过总页数时退回最后一页
    			this.currentPage=this.pageNum;
    			if(this.allNum>(this.currentPage-1)*this.perPage)
    			this.cList=this.list.subList((this.currentPage-1)*this.perPage , this.allNum);	
    		}
    	}
    	
    	return this.cList;
    }
    /**
     * 初始化list集合，可用于reLoad 操作
     */
    public void initList(List<?> ownList)
    {
    	this.list=ownList;
    	if(this.perPage<=0)
    		this.perPage=10;		//控制每页数，如果小于等于0,默认给10条记录
    	this.allNum=this.list.size();
    	if(this.allNum%this.perPage==0)
    		this.pageNum=this.allNum/this.perPage;
    	else this.pageNum=this.allNum/this.perPage+1;
    	
    	if(this.currentPage<1) this.currentPage=1;	//空集合留下的第0页，重载后回到第1页
    	if(this.currentPage>this.pageNum) this.currentPage=this.pageNum;
    }

    public List<?> updateList(List<?> ownList)
    {
    	this.initList(ownList); //重新初始化list集合
        return this.getCurrentList();  //返回结果集合
    }
}
