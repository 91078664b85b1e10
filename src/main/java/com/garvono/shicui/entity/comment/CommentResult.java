package com.garvono.shicui.entity.comment;

/**
 * One review; pic is a comma-separated list of URLs, star 1 to 5.
 */
public class CommentResult {
    private String nickname;
    private String headpic;
    private String content;
    private String pic;
    private int star;

    public String getNickname() {
        return nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public int getStar() {
        return star;
    }
}
