/*
 * Compares Letter entries by their letter and clamps the result to -1, 0 or 1.
 */
package net.velrotia.util;

import java.util.Comparator;

import net.velrotia.bean.Letter;

/**
 * Orders letters alphabetically, placing '@' and '#' entries after the others.
 */
public class PinyinComparator implements Comparator<Letter> {

	@Override
	public int compare(Letter lbean, Letter rbean) {
		int ret=0;
		if(lbean.getLetter()-rbean.getLetter()==0){
			ret=0;
		}else if('@'==lbean.getLetter()||'#'==rbean.getLetter()){
			ret=1;
		}else if(lbean.getLetter()=='#'||rbean.getLetter()=='@'){
			ret=-1;
		}else{
			ret=lbean.getLetter()-rbean.getLetter();
			ret=ret>0?1:(ret<0?-1:0);
		}
		return ret;
	}

}
