/*
 * Builds an in-memory catalogue of home-screen channels filled with fixed demo media. One shared
 * instance holds the channel list, which stays empty until initChannels runs. initChannels first
 * creates five channels with their sub-channel names, then calls initChannelSubInfors for each
 * one. That method turns every sub-channel name into a ShowVideoInfor with a banner and a media
 * list. Media come either from getMedias, which cycles three template items, or from fixed curated
 * lists built through getMediaInfor and getStreamInfor.
 */
package com.galtatra.weishi.entity;

import com.galtatra.weishi.entity.MediaInfor.MediaType;
import com.galtatra.weishi.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeMediaResManager {
    /**
     * Created lazily on the first getInstance call and kept for the life of the class, since
     * nothing resets it.
     */
    private static HomeMediaResManager INSTANCE = null;

    /**
     * Filled only by initChannels, and each channel's list position is the index later passed to
     * initChannelSubInfors, so the order of the add calls matters.
     */
    private List<ChannelInfor> channelList = new ArrayList<ChannelInfor>();

    /**
     * The first call creates the instance and later calls return the same one, so every caller
     * shares one channelList.
     */
    public static HomeMediaResManager getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new HomeMediaResManager();
        }
        return INSTANCE;
    }

    /**
     * Returns the field itself, not a copy, so callers see what initChannels adds and any change
     * they make alters the shared state. It is empty until initChannels runs.
     */
    public List<ChannelInfor> getChannelList() {
        return channelList;
    }


    /**
     * Each call appends five more channels, while the sub-info calls below use the fixed indices 0
     * to 4, so they always fill the first five channels in the list.
     */
    public void initChannels() {
        // Each channel gets a display name, a string id matching its list position, and the
        // sub-channel names that later decide how many ShowVideoInfor entries it gets.
        ChannelInfor tempInfor0 = new ChannelInfor();
        tempInfor0.setName("推荐");
        tempInfor0.setId("0");
        List<String> tempList0 = new ArrayList<String>();
        tempList0.add("钻石展位 ");
        tempList0.add("黄金展位");
        tempInfor0.setSubChannelNames(tempList0);


        ChannelInfor tempInfor1 = new ChannelInfor();
        tempInfor1.setName("好看");
        tempInfor1.setId("1");
        List<String> tempList1 = new ArrayList<String>();
        tempList1.add("国家地理");
        tempList1.add("风景名胜");
        tempList1.add("城市名片");
        tempList1.add("应时即景");
        tempInfor1.setSubChannelNames(tempList1);


        ChannelInfor tempInfor2 = new ChannelInfor();
        tempInfor2.setName("好玩");
        tempInfor2.setId("2");
        List<String> tempList2 = new ArrayList<String>();
        tempList2.add("酒吧夜店");
        tempList2.add("水上乐园");
        tempList2.add("儿童天地");
        tempInfor2.setSubChannelNames(tempList2);


        ChannelInfor tempInfor3 = new ChannelInfor();
        tempInfor3.setName("直播");
        tempInfor3.setId("3");
        List<String> tempList3 = new ArrayList<String>();
        tempList3.add("文艺体育");
        tempList3.add("会议活动");
        tempList3.add("爱的见证（婚礼");
        tempList3.add("名人沙龙");
        tempInfor3.setSubChannelNames(tempList3);


        ChannelInfor tempInfor4 = new ChannelInfor();
        tempInfor4.setName("电视");
        tempInfor4.setId("4");
        List<String> tempList4 = new ArrayList<String>();
        tempList4.add("CCTV");
        tempList4.add("卫星电视");
        tempList4.add("地方电视");
        tempList4.add("其他电视");
        tempInfor4.setSubChannelNames(tempList4);

        // These adds must come before initChannelSubInfors, which reads channels by index; on an
        // empty list it would throw IndexOutOfBoundsException.
        channelList.add(tempInfor0);
        channelList.add(tempInfor1);
        channelList.add(tempInfor2);
        channelList.add(tempInfor3);
        channelList.add(tempInfor4);

        initChannelSubInfors(0);
        initChannelSubInfors(1);
        initChannelSubInfors(2);
        initChannelSubInfors(3);
        initChannelSubInfors(4);
    }


    /**
     * Builds one ShowVideoInfor per sub-channel name of the channel at index and stores them as
     * that channel's show list, replacing any earlier one. The media source depends on index and
     * the sub-channel position j. In the branches that use get(j), the banner is the j-th item, so
     * the list must hold more than j items.
     */
    private void initChannelSubInfors(int index) {

        List<ShowVideoInfor> tempList = new ArrayList<ShowVideoInfor>();
        int tempSize = channelList.get(index).getSubChannelNames().size();
        for (int j = 0; j < tempSize; j++) {


            ShowVideoInfor infor = new ShowVideoInfor();
            List<MediaInfor> tempMiedias = new ArrayList<MediaInfor>();
            // For channel 0, sub-channel 0 uses the ten curated entries as both its banner list
            // and its media list, with entry 0 as the banner. Sub-channel 1 gets 20 generated
            // items and banner get(1), which is the second template, a Stream item.
            if (index == 0) {
                if (j == 0) {
                    List<MediaInfor> zuanshiList = getZuanshiBannerMedias();
                    // tempMiedias and the banner list are the same list object, so a change to one
                    // shows in the other.
                    tempMiedias = zuanshiList;
                    infor.setBannerList(zuanshiList);
                    infor.setBanner(tempMiedias.get(j));
                } else {
                    tempMiedias = getMedias(20);
                    infor.setBanner(tempMiedias.get(j));
                }
            } else if (index == 1) {

                // the first item becomes the banner and is taken out of the list
                if (j == 0) {
                    // Each curated list has seven entries, so after the removal the media list
                    // holds six and the banner is the first entry. A sub-channel at j of 4 or more
                    // matches no branch, so it keeps the empty list and gets no banner.
                    tempMiedias = getHaokanGuoJiaDili();
                    infor.setBanner(tempMiedias.remove(0));
                } else if (j == 1) {
                    tempMiedias = getHaokanFengjingm();
                    infor.setBanner(tempMiedias.remove(0));
                } else if (j == 2) {
                    tempMiedias = getHaokanChengShimp();
                    infor.setBanner(tempMiedias.remove(0));
                } else if (j == 3) {
                    tempMiedias = getHaokanYingShijj();
                    infor.setBanner(tempMiedias.remove(0));
                }

            } else {
                // Channels 2 to 4 get six generated items per sub-channel and banner get(j). For
                // example, channel 3 sub-channel 3 takes item 3, and 3 % 3 == 0 selects the File
                // template. A channel with more than six sub-channels would make get(j) throw.
                tempMiedias = getMedias(6);
                infor.setBanner(tempMiedias.get(j));
            }


            // This runs in every branch, so outside channel 1 the banner is also still present in
            // the media list.
            infor.setMediaList(tempMiedias);
            // Names and shows share the index j, which keeps the show order aligned with
            // getSubChannelNames.
            infor.setName(channelList.get(index).getSubChannelNames().get(j));
            tempList.add(infor);
        }

        ChannelInfor tempInfor = channelList.get(index);
        tempInfor.setShowList(tempList);
    }


    /**
     * Generates size items by cycling three templates on i % 3, so size 6 yields File, Stream,
     * Column, File, Stream, Column, and size 0 yields an empty list. File and Column items carry
     * the shared demo URL, while Stream items carry a category and media id but no URL. These
     * strings are stored as written, without UrlUtils.convertUrl.
     */
    public List<MediaInfor> getMedias(int size) {
        String url = "http://203.0.113.10/file/demo_video.flv";

        List<MediaInfor> tempList = new ArrayList<MediaInfor>();
        for (int i = 0; i < size; i++) {
            MediaInfor infor = new MediaInfor();
            if (i % 3 == 0) {
                infor.setMediaName("财务委员会特别会议");
                infor.setMediaCover("http://img3.imgtn.bdimg.com/it/u=2227250825,4269382568&fm=15&gp=0.jpg");
                infor.setMediaDesc("2014年香港财务委员会特别会议，激情辩论会");
                infor.setMediaType(MediaType.File);
                infor.setMediaUrl(url);
            } else if (i % 3 == 1) {
                infor.setMediaName("路政大队家属楼里");
                infor.setMediaCover("http://image4.cityhouse.cn/xian/images/ha/sizeable/2014103119104465928.jpg");
                infor.setMediaDesc("小区内的实时视频监控，手机上看自家的小区，赞一个");
                infor.setMediaType(MediaType.Stream);
                infor.setMediaCategory("ydtest目录");
                infor.setMediaId("131010094");
            } else if (i % 3 == 2) {
                infor.setMediaName("速度与激情");
                infor.setMediaCover("http://images.liqucn.com/h016/h02/img201407020739280509_info320X240.jpg");
                infor.setMediaDesc("速度与激情超跑，简直屌爆了，车子超级帅");
                infor.setMediaType(MediaType.Column);
                infor.setMediaUrl(url);
            }

            tempList.add(infor);
        }
        return tempList;
    }


    /**
     * Ten entries. The first two are built by getStreamInfor and identified by media id, and the
     * other eight are built by getMediaInfor and play from URLs. Entry 0 becomes the channel 0
     * banner.
     */
    public List<MediaInfor> getZuanshiBannerMedias() {
        List<MediaInfor> tempList = new ArrayList<MediaInfor>();
        tempList.add(getStreamInfor("五花海", "人间仙境九寨沟", "http://203.0.113.10/file/五花海640x320.jpg", "102011053", MediaType.Stream));
        tempList.add(getStreamInfor("壶口瀑布", "母亲河的气概", "http://203.0.113.10/file/壶口瀑布640x320.jpg", "102010696", MediaType.Stream));
        tempList.add(getMediaInfor("爱玛仕", "高贵的象征", "http://203.0.113.10/file/爱马仕640x320.jpg", "http://203.0.113.10/file/ams.flv", MediaType.File));
        tempList.add(getMediaInfor("百达翡丽", "名表时如何打造的?", "http://203.0.113.10/file/百达翡丽640x320.jpg", "http://203.0.113.10/file/bdfl.flv", MediaType.File));
        tempList.add(getMediaInfor("汉秀", "万达集团荣誉巨作", "http://203.0.113.10/file/万达640x320.jpg", "http://203.0.113.10/file/hanxiu.flv", MediaType.File));
        tempList.add(getMediaInfor("西贝尔", "世界上最昂贵的跑车", "http://203.0.113.10/file/西贝尔640x320.jpg", "http://203.0.113.10/file/xbe.flv", MediaType.File));
        tempList.add(getMediaInfor("国家大剧院", "音乐家梦寐以求的地方", "http://203.0.113.10/file/大剧院640x320.jpg", "http://203.0.113.10/file/gjdjy.flv", MediaType.File));
        tempList.add(getMediaInfor("绝对伏特加", "来自瑞典的好酒", "http://203.0.113.10/file/juedui640x320.jpg", "http://203.0.113.10/file/jdftj.flv", MediaType.File));
        tempList.add(getMediaInfor("拉斐红酒", "享受红酒的滋味", "http://203.0.113.10/file/拉菲640x320.jpg", "http://203.0.113.10/file/lf.flv", MediaType.File));
        tempList.add(getMediaInfor("欧莱雅", "女人的最爱", "http://203.0.113.10/file/o640x320.jpg", "http://203.0.113.10/file/oly.flv", MediaType.File));
        return tempList;
    }

    /**
     * Seven entries. initChannelSubInfors removes the first as the banner, so the order here
     * decides which one is featured.
     */
    private List<MediaInfor> getHaokanGuoJiaDili() {
        List<MediaInfor> tempList = new ArrayList<MediaInfor>();
        tempList.add(getMediaInfor("冰沟丹霞", "大自然的鬼斧神工", "http://203.0.113.10/file/冰沟丹霞.jpg", "http://203.0.113.10/file/binggoudanxia.flv", MediaType.File));
        tempList.add(getMediaInfor("七彩丹霞", "丹霞地貌彩色的山", "http://203.0.113.10/file/七彩丹霞.jpg", "http://203.0.113.10/file/qicaidanxia.flv", MediaType.File));
        tempList.add(getMediaInfor("乌兰布和沙漠", "沙漠与人", "http://203.0.113.10/file/乌兰布和沙漠.jpg", "http://203.0.113.10/file/wulanbuhe.flv", MediaType.File));
        tempList.add(getMediaInfor("响沙湾", "库布齐沙漠变绿洲", "http://203.0.113.10/file/xiangshawan.jpg", "http://203.0.113.10/file/xiangshawan.flv", MediaType.File));
        tempList.add(getMediaInfor("克什克腾石林", "内蒙古大草原上的奇迹", "http://203.0.113.10/file/kskt.jpg", "http://203.0.113.10/file/kskt.flv", MediaType.File));
        tempList.add(getMediaInfor("昆明石林", "喀斯特地貌的代表作", "http://203.0.113.10/file/昆明石林.jpg", "http://203.0.113.10/file/kunmingshilin.flv", MediaType.File));
        tempList.add(getMediaInfor("桂林山水", "桂林山水甲天下", "http://203.0.113.10/file/guilin.jpg", "http://203.0.113.10/file/guilin.flv", MediaType.File));
        return tempList;
    }

    /**
     * Seven entries like the other channel 1 lists, so its first entry becomes the sub-channel
     * banner and the other six stay in the media list.
     */
    private List<MediaInfor> getHaokanFengjingm() {
        List<MediaInfor> tempList = new ArrayList<MediaInfor>();
        tempList.add(getMediaInfor("九寨沟", "人间天堂魔幻世界", "http://203.0.113.10/file/jiuzhaigou.jpg", "http://203.0.113.10/file/jiuzhai.flv", MediaType.File));
        tempList.add(getMediaInfor("兵马俑", "世界八大奇迹之一", "http://203.0.113.10/file/binmayong.jpg", "http://203.0.113.10/file/binmayong.flv", MediaType.File));
        tempList.add(getMediaInfor("华山", "到华山来论剑", "http://203.0.113.10/file/huashan.jpg", "http://203.0.113.10/file/huashan.flv", MediaType.File));
        tempList.add(getMediaInfor("黄山", "黄山归来不看山", "http://203.0.113.10/file/huangshan.jpg", "http://203.0.113.10/file/huangshan.flv", MediaType.File));
        tempList.add(getMediaInfor("慕田峪长城", "中华民族的脊梁", "http://203.0.113.10/file/mutianyu.jpg", "http://203.0.113.10/file/mutianyu.flv", MediaType.File));
        tempList.add(getMediaInfor("壶口瀑布", "母亲河气势磅礴", "http://203.0.113.10/file/hukou.jpg", "http://203.0.113.10/file/hukou.flv", MediaType.File));
        tempList.add(getMediaInfor("希拉穆仁草原", "草原的情怀", "http://203.0.113.10/file/caoyuan.jpg", "http://203.0.113.10/file/caoyuan.flv", MediaType.File));
        return tempList;
    }

    /**
     * Seven entries; the first is removed as the banner and the rest keep this order in the media
     * list.
     */
    private List<MediaInfor> getHaokanChengShimp() {
        List<MediaInfor> tempList = new ArrayList<MediaInfor>();
        tempList.add(getMediaInfor("西安", "世界四大古都之一", "http://203.0.113.10/file/xian.jpg", "http://203.0.113.10/file/xian.flv", MediaType.File));
        tempList.add(getMediaInfor("大连", "浪漫之都东北之窗", "http://203.0.113.10/file/dalian.jpg", "http://203.0.113.10/file/dalian.flv", MediaType.File));
        tempList.add(getMediaInfor("青岛", "中国最具幸福感的城市", "http://203.0.113.10/file/qingdao.jpg", "http://203.0.113.10/file/qingdao.flv", MediaType.File));
        tempList.add(getMediaInfor("鄂尔多斯", "中国优秀旅游城市", "http://203.0.113.10/file/eerduosi.jpg", "http://203.0.113.10/file/eerduosi.flv", MediaType.File));
        tempList.add(getMediaInfor("深圳", "中国最具活力的城市", "http://203.0.113.10/file/shenzhen.jpg", "http://203.0.113.10/file/shenzhen.flv", MediaType.File));
        tempList.add(getMediaInfor("烟台", "中国宜居休闲城市", "http://203.0.113.10/file/yantai.jpg", "http://203.0.113.10/file/yantai.flv", MediaType.File));
        tempList.add(getMediaInfor("北京", "历史和时代的象征", "http://203.0.113.10/file/beijing.jpg", "http://203.0.113.10/file/beijing.flv", MediaType.File));
        return tempList;
    }

    /**
     * Seven entries; the first becomes the banner, leaving six for the media list.
     */
    private List<MediaInfor> getHaokanYingShijj() {
        List<MediaInfor> tempList = new ArrayList<MediaInfor>();
        tempList.add(getMediaInfor("胡杨林", "内蒙古阿拉善的金秋", "http://203.0.113.10/file/huyanglin.jpg", "http://203.0.113.10/file/huyanglin.flv", MediaType.File));
        tempList.add(getMediaInfor("华山日出", "观日出最佳景点之一", "http://203.0.113.10/file/huashanrichu.jpg", "http://203.0.113.10/file/huashanrichu.flv", MediaType.File));
        tempList.add(getMediaInfor("浦江夜景", "夜色多美好", "http://203.0.113.10/file/pujiangyejing.jpg", "http://203.0.113.10/file/pujiangyejing.flv", MediaType.File));
        tempList.add(getMediaInfor("吉林雾凇", "冰雪也能造就传奇", "http://203.0.113.10/file/wusong.jpg", "http://203.0.113.10/file/wusong.flv", MediaType.File));
        tempList.add(getMediaInfor("星空", "快忘记了星空？", "http://203.0.113.10/file/xingkong.jpg", "http://203.0.113.10/file/xingkong.flv", MediaType.File));
        tempList.add(getMediaInfor("草原", "希拉穆仁欢迎您！", "http://203.0.113.10/file/caoyuan.jpg", "http://203.0.113.10/file/caoyuan.flv", MediaType.File));
        tempList.add(getMediaInfor("油菜花开", "婺源油菜花美不胜收", "http://203.0.113.10/file/wuyuan.jpg", "http://203.0.113.10/file/wuyuan.flv", MediaType.File));
        return tempList;
    }


    /**
     * Builds an entry played by URL. Both the video URL and the cover pass through
     * UrlUtils.convertUrl before they are stored, while the title and description are stored
     * unchanged.
     */
    private MediaInfor getMediaInfor(String title, String desc, String cover, String url, MediaType type) {
        MediaInfor infor = new MediaInfor();
        infor.setMediaName(title);
        infor.setMediaUrl(UrlUtils.convertUrl(url));
        infor.setMediaCover(UrlUtils.convertUrl(cover));
        infor.setMediaDesc(desc);
        infor.setMediaType(MediaType.File);
        return infor;
    }

    /**
     * Builds an entry addressed by mediaId instead of a URL. No media URL is set, and only the
     * cover goes through UrlUtils.convertUrl.
     */
    private MediaInfor getStreamInfor(String title, String desc, String cover, String mediaId, MediaType type) {
        MediaInfor infor = new MediaInfor();
        infor.setMediaName(title);
        infor.setMediaId(mediaId);
        infor.setMediaCover(UrlUtils.convertUrl(cover));
        infor.setMediaDesc(desc);
        infor.setMediaType(MediaType.Stream);
        return infor;
    }
}
