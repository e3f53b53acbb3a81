/*
 * Wraps a keyword string and bases equality on it alone. Two marks are equal exactly when they are
 * the same class and hold equal keywords, with two nulls counting as equal, and hashCode follows
 * the same rule.
 */
package com.dorvevo.live.task.mark;

import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * 搜索联想词查询
 */
public class SearchAssociateTaskMark extends TaskMark {
    private String keyWord;

    public SearchAssociateTaskMark(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain one, even with the same keyword.
        if (o == null || getClass() != o.getClass())
            return false;

        SearchAssociateTaskMark that = (SearchAssociateTaskMark) o;

        return keyWord != null ? keyWord.equals(that.keyWord) : that.keyWord == null;
        
    }

    @Override
    public int hashCode() {
        // A null keyword hashes to 0, which keeps two null-keyword marks, which are equal, on the
        // same hash.
        return keyWord != null ? keyWord.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "SearchAssociateTaskMark{" +
               "keyWord='" + keyWord + '\'' +
               '}' + " " + super.toString();
    }
}
