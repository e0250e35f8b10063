/*
 * Inspects the SQL text behind an intercepted prepared-statement call and reports it when the text
 * contains a known injection pattern, when the target database name is on a fixed list, or both.
 * handle reads the statement text and the database name from the intercepted objects by
 * reflection. It checks the lowercased text against sqlCheckList and the name against dbCheckList,
 * then calls one of three senders. Each sender builds a Message with createMessage, attaches the
 * statement and connection URL from getMap, and passes it to the sender manager. Both lists are
 * static and fixed once the class loads, so handle keeps no state between calls, sends at most one
 * message per call, and prints failures instead of throwing them.
 */
package com.lorverel.rasp.agent.handler;

import com.lorverel.rasp.agent.model.Message;
import com.lorverel.rasp.agent.output.FactorySenderManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handler point for prepared-statement calls; it relies on AbstractHandlerPoint for createMessage
 * and receives the intercepted objects through handle.
 */
public class ClientPreparedStatementHandler extends AbstractHandlerPoint {

    /**
     * Lowercase substrings looked for with a plain contains on the lowercased statement, so they
     * can match inside longer words: "database(" also matches "current_database(", and "user("
     * also matches "current_user(". Entries ending in "(" match only when the parenthesis directly
     * follows the name. The matched entry is not recorded in the message, so the order of entries
     * decides only when the scan stops, never what gets sent.
     */
    private static final String[] sqlCheckList = {"and 1=1", "and '1'='1'", "and '1'='2'", "concat_ws(", "database("
            , "dbms_export_extension", "dumpfile(", "extractvalue(", "getmappingxpath(", "is_srvrolemember("
            , "load_file(", "or '1'='1'", "or 1=1", "outfile(", "pg_sleep(", "sleep(", "sqlid_to_sqlhash("
            , "sys.cmd(", "updatexml(", "user(", "utl_http.request(", "utl_inaddr.get_host"};

    /**
     * Database names compared by exact, case-sensitive equality with the value returned by
     * getDatabase. The set is written only in the static block below, so handle only reads it.
     */
    private static final Set<String> dbCheckList = new HashSet<String>();
    static {
        // This array only feeds the set. Because dbname is never lowercased, mixed-case entries
        // such as "Wayne" or "BPMSPRD" match only that exact spelling. Entries containing "#"
        // match only when getDatabase returns the same full string, suffix included. Any repeated
        // entry collapses to one in the set.
        String[] dbCheckArray = new String[]{"cbshk022", "igczk", "iprrccdb", "prodmx1", "ocrsitdb", "cbhkuser1",
                "crw", "cbhkapp1", "cimsdb1", "bdops", "cimpc", "dplymgt", "lczj1", "lpbpre011", "obpbsp", "obpbox",
                "tauops", "fourparadigm", "amldb", "lbpre2011", "advert011", "rwsedr1", "srw1", "usep1",
                "ccmsbl011", "tdoldb1", "cmmd2", "hdmp2", "appmon2", "logan", "campaign", "myarch0", "myarch1",
                "myarch2", "max01", "kypleadin", "ibpfina2", "bib1", "workflow1", "tdmrac1", "fbs1", "znbfprac1",
                "sbfpprdd1", "sbfpaals1", "nzd1", "cfssdb1", "yyplat1", "nscfdb1", "ctps1", "ipay1", "netapply1",
                "alpha", "ispdssc", "zplus", "amsdb1", "cfsscmis1", "whgjj1", "oradb1", "ivis1", "billmanager",
                "zhxzbgs", "staff", "lras1", "amseva", "dispatcher", "imagedb1", "rmcdb1", "nbfpdb1", "prd1",
                "aiim", "srvmanager", "wind2", "modelmgr", "irpprwsdb", "ssaagent", "microbill", "prdnew1", "bcas1",
                "moiaods1", "pawmpandora", "aidfs011", "dcsspsbc", "dcss02", "dcss01", "lpbiz031", "salesrec",
                "emmscms", "qdreport1", "szdb1", "mas1", "csdata1", "uprr1", "bos1", "sptdb", "isspiclient", "imas",
                "gscywcx", "ntmsywclone", "jzksdb1", "svfsiatrans", "svfsiabatch", "gjb1", "pmpfm1", "finplan1",
                "zhorcl21", "pdcp1", "kyc1", "xajysj1", "irap1", "ermp1", "bbc1", "whods1", "sjzodsdb1", "beciforg1",
                "ccirs2", "igtppbgs1", "saptmp1", "ccapply1", "xdbase2", "iris", "mysql", "portaldb", "mpp2",
                "bigeye1", "monitor", "4adb", "horae", "xtms2", "discuz", "carrier", "xall011", "bdrac011", "cfmis011",
                "openapi", "pqrcode", "szmis011", "xdbiz1", "apollo2", "bropmap", "ezreport", "bmmscp011", "irss",
                "jasmine", "wiseapm", "opsjob", "prom", "idcinfo", "opscomm", "disadmin", "vascloud", "distrl011",
                "mis2busi", "bispolip", "blpm011", "pdmx011", "appldb1", "prdpro2", "paceschk1", "urp1", "bccsmart",
                "voice", "wfsmon1", "itrmidb1", "sdbinfo1", "hwtaxdb1", "irp1asr", "oriblz011", "tasktrk", "ibpm",
                "dibs", "Wayne", "paiocc011", "uop011", "nbi031", "tpp011", "tsp011", "ptdata", "discap", "jfdb",
                "iqps1", "ncpxrac1", "zbpt012", "ecdsgs1", "igc1011", "sbfprl011", "brmsd011", "prdir011", "jpush",
                "petal", "bispcivp", "aisat011", "mrp1", "sw1", "hadmin", "vcmonito", "sales", "risk", "operatio",
                "admin", "ieppsp022", "ring", "cxw", "cus", "bjbplus1", "rtldb011", "Training", "ssfbmon", "jscs1",
                "platform", "dspccs2", "cpora011", "pmsbp011", "evops", "scfpfp1", "cmmpcore1", "nis011", "dis011",
                "cafe021", "cafe011", "awbs011", "cafe042", "cafe031", "ifmsdb1", "zhxz", "item", "zhst", "lswjdbs",
                "athena1", "vmms", "information_schema", "hkrmc2", "hkesb1", "hkbupp1", "hkbqs1", "hkcredit1",
                "xwjhk1", "hkibsfbs1", "ftpshk1", "svirshk1", "hk1irs1", "hkcirsdb1", "hkof1", "hkopics1", "qprs1",
                "uprrhk1", "hk_its2", "hkwkflow1", "hkatbs1", "golddc012", "goldop011", "winner2", "brmsdim1",
                "svmsp2", "aiiv", "ape", "crawler", "galaxy", "gwdb", "iccpbase", "mbls", 	"briccprs", "entegor21",
                "hkfoex012", "hkpop012", "btpp12", "btpp21", "cmp1", "btdsdb1", "bacct", "gotshjhg", "blans",
                "BPMSPRD", "consumer", "bisppay", "bdsrobot1", "osib1", "coap1", "assdb1", "bplusysc1", "lpcups1",
                "prlpresu1", "btdsf3db1", "btdsf4db1", "btdsf5db1", "madsdb1", "rtdsdb1", "NumTalk", "cdtsdb2",
                "rfid1", "btppm1", "prdicp012", "igcigt012", "ejzbdb1", "cfssed", "stgrfn", "nbejytdb1", "btdsf6db1",
                "rirs1", "bqshis011", "ecdsrhzx2", "blwp1", "igc1", "pbisp1", "cedpncii1", "irm", "assets0", "tsp001",
                "cedpccf1", "dspdata1", "ampdms021", "tppifaa2", "bibtcps1", "echannel1", "amsdata1", "cfss1",
                "rcpmdm21", "golddb1", "npamdb2", "amtafac1", "amtare21", "amtabnk1", "amtare11", "scfpwpdb1", "cfssew1",
                "botp1", "tkms31", "cscar022", "cscard021", "cscon021", "finance2", "svips2", "dspcore2", "nbi02",
                "yyrac2", "custbank1", "svswl1", "autodb1", "combine2", "lppre1", "fi-arsa", "cams1", "ftpprd012",
                "mon1", "perbank1", "lais1", "detector", "dplusacs1", "vasbde", "bkolap1", "bebp1", "rirsbl1",
                "peps1", "ftps1", "rsaraca1", "wjbloene1", "xyddb1", "paccms1", "bces1", "blpbcr1", "front1", "isaps",
                "gmca1", "assets3", "assets1", "assets2", "abd", "idtlms", "vminfo", "brcp_rms", "spgsql", "cgs_log",
                "cfssmsgdb", "fleetwd1", "fleet1", "moiadm1", "clmsbatc2", "dgpdb1", "stmlog", "spos_work", "hkmlcc",
                "aplusnftgjob", "sspsence", "ubrs", "modelpf", "bpaas", "aipm", "bispzdb", "eticketdb", "ids", "applet",
                "thyme", "widget", "juke", "fhuranus", "saastask", "entwxplat", "discalendar", "rca", "pandoracore",
                "gzrac1", "fundsal1", "hosta1", "cusacns1", "wavefax1", "ncustody1", "custody1", "wechat", "salesbranch",
                "cafemysql", "modelcenter", "cgs", "aquila", "crossborde", "aiplat", "fmfedb", "blop", "aidata", "dun40119",
                "dun40113", "dun40118", "dun40122", "dun40112", "dun40117", "hkmlsc", "opplus", "cyyxleadin", "crestuat",
                "fbbpaydb", "graf", "fcsdb1", "diopanalysis", "diopbase", "omas", "sandbox", "pawmmdms", "abtest",
                "riskplat", "zx01", "datamod_ddm", "datamod_dam", "obpmar", "easydb", "cussmt011", "krakenaf", "teamwork",
                "pam", "management", "cisdb", "crrsdb", "sventapp", "mtqe", "union01", "fbcombone", "pawmrhoplus", "action",
                "eseal", "api", "ifs", "ecdshtgl", "iprrrcsdb", "amsbldb1", "dutydb", "ifs03", "ifs04", "cmdb", "nbili",
                "szcpms", "kycrocr", "oracogn1", "uprrdb", "timpdb", "cxismscore", "bropasset", "daasprd", "tdmp", "nassfat",
                "bd_chsi_crawler", "grafana", "ljspt", "strategy", "recmodel", "amos", "pop2", "portal011", "orca011",
                "aidhd011", "cfbtrust", "gmp", "dsa", "risk021", "ifm3021", "kys1", "dplus1", "aicloud", "disdata",
                "brop_nbi_golf", "ctfilter", "pdmsdata", "qtadmin", "emotibot", "aba_ewms", "thsdb", "srv_aics",
                "pinganbank", "configdb", "amsprd011", "abcrps1", "ndbinfo", "embis1", "credit1", "ebmalldb1",
                "svblce1", "lpbiz1", "uprrdb1", "aplus", "emmsgov", "pinganyi", "gbisgvmp", "its2", "svclk2", "dep1",
                "cedp1", "svclink1", "fmsbank1", "wefprd", "narwhal", "apiscs", "svasm1", "tgmis", "bccms1", "wjarch012",
                "lpbase1", "caprd1", "blip", "smtr011", "marketin", "dbthin", "ldppdb1", "wasp", "qrarch011", "xyarch011",
                "wdarch011", "idatad", "xjarch012", "cimpmg", "cimpky", "portal", "pineap", "ifm301", "hkwefprd", "cwjfdb",
                "tjjfdb", "tgjfdb", "tyjfdb", "cbscdb", "phjfdb", "czjopr", "ccmsc1", "ccmsc2", "cimpa", "mis2cash",
                "cimpf", "ant", "iprrrrspcrdb", "tlms", "vzsy012", "bloan2", "iclient2", "obpapi", "obpadm", "obpcor",
                "obpmpp", "pdmx022", "issp", "rightsplfm", "cmspaf", "bddsdzdb", "featurelib", "ccrdata", "hids", "fusion",
                "jqr", "microcashmg", "svkycrapp", "mobconsole", "tafac022", "zabbix", "hkbibat", "cbelbked", "tatnsc011",
                "tatnsb011", "tatnsa011", "taclsb012", "esp", "svfwmssadmin", "lczpms011", "youtunew", "kybapi", "smart",
                "cafemysql01", "omo011", "labdata", "cardrp", "szposima", "czjmon", "odb", "blnu011", "familyacct", "cimpo",
                "cat", "blnwz011", "otom", "svsasqydb", "opsol1", "ibims1", "qt_titan", "klprot", "bisssm", "spgmeeting",
                "pawmpalloc", "becifadmin", "pmsbp", "pawmpdms", "bdbp", "oipfas", "leolbm", "salmon", "scfas2", "intfacew1", "lsjxkh1",
                "wj1", "channel2", "zhbb1", "cncps061", "odsdb011", "ruizhi1", "bvcp1", "fbcombopen", "hkuprr022", "patesting",
                "ttlms", "elrmprod2", "sdpmsdb", "phaics", "cmmpmp", "rtdw", "collateral", "wpp", "bcarddp", "crs", "fsclrv22",
                "svaiibctwo", "svaiibitwo", "data_qumi", "adminsc", "sram011", "edb1", "amager1", "cncps051", "cncps32",
                "npspm2", "npsp12", "cncps041", "npsp22", "npsp32", "bsqlapp", "sbfprule", "familyship", "cmma", "obpdata",
                "tsma", "itlrpt", "ashesc", "cfssvap", "lcma", "bloan", "lcmb", "lcmd", "itrm", "lcmg", "almppm", "szkddb",
                "lcmf", "lcmh", "lcmj", "lcmi", "pigeon", "lcml", "lcmk", "lcmn", "lcmo", "lcmm", "lcmp", "iovfrms", "dpsrights",
                "iotportal", "iovmanage", "fbcombgov", "iotfd", "billdashboar", "iatmsdb", "oasisqa", "ipses", "svaiibi", "bltb",
                "lcmc", "riskdata", "cpip", "rights", "iwba", "channel", "taclsa011", "pisa", "syfx", "szintfacel", "talent_data",
                "dashboard", "labrule", "blnhs011", "batmp1", "blcl", "lorenz", "hkcoss1", "riskat", "cim011", "bloanabs", "exception",
                "branch", "xjbase", "comm", "fbbpaycashdb", "morone", "lcme", "sbrws", "cuscrcdb", "iotframecore", "msidim", "caterpillar",
                "mars", "cscard032", "itamrms", "amt", "amager", "gemini", "gotshjej", "superears", "amsota", "ugcmvideo", "graph_factor",
                "qcdbmysql", "openbank", "gyljr1", "u1ucd1", "station", "dpswx", "net", "nebuser", "psaiitkg", "npsprot", "fast031", "eoa",
                "emmsfpb", "ccmslsd", "gyarch011", "ccmssdk", "cimpprodorde", "sdsdb", "aca", "cedpapp", "iotbi", "opcinf1", "czjface",
                "pbolchp1", "tsmpqr", "uqmsdbqy", "rptsitdb", "bloan4a", "tgdb", "wmows", "opicse", "misdb", "opicsarv", "nasa01", "cdisdb",
                "rlmtms", "cybertron", "goldzldb1", "starlinkdata", "bloancrd1", "cncpsm1", "svclk021", "datasec", "icompdb", "rpt", "pawmpfp",
                "iotdomc", "rpms1", "ncicpdata", "wmrms", "odata", "nova", "pbank", "ivcs", "dap", "recommend", "msemop", "honor", "bjeap1",
                "fdmprd1", "gzjc1", "hzorcl11", "shodsprd1", "aiopdb", "rosettaapi", "goldrac1", "opcact", "artifactory", "firmzyyx", "trcmstran",
                "dyfsdb1", "pawmtran", "cfsscool", "intention", "bpayauthdb", "lugate", "accext1", "fdpms", "bloanquota", "permission", "tsp002", "jetprd",
                "puidoc", "ssacomfin", "dbmsmysql", "byefss1", "ompwsp", "portaldev", "kycr", "res", "srvmcc", "keplereoa", "intelconfig", "invoicemanag",
                "intelligent", "mriskdb", "becif1", "eleconfir", "knight", "dbe", "aiops", "vul", "svsfssww", "nfuc", "rrszzlc", "workflows", "bpaygccrsdb",
                "ablz", "gebdb", "bupp1", "cims", "cmp021", "opc1", "mop011", "aimscc", "bpcore1", "finance", "wikidb1", "brrcpsrrd", "phoenix", "riskgateway",
                "dcacs", "clcm", "rmbankdb1", "fsclr011", "ecdsqh1", "dis", "nbfpbak1", "b2c2c", "irapm1", "mbank1", "cfssplddb", "ecosm8", "ifrs", "ecdsths",
                "ecdszwjc", "cloud", "bqsperdt0", "bqsperdt1", "bqsperdt2", "bqsperdt3", "bqsperdt7", "bqsperdt5", "bqsperdt6", "bqsperdt4", "bqsperdt9",
                "bqsperdt10", "bqsperdt11", "bqsperdt8", "bqsperdt13", "bqsperdt14", "bqsperdt12", "bqsperdt15", "uss", "gbmf", "fstfba", "taflinka",
                "pdrcore", "rcvardb", "ecny", "cus1", "dcc", "microinvest", "dun84062", "dun84063", "dun84066", "dun84067", "dun84071", "dun84070", "artemisdb",
                "ibimskyz", "cfets1", "aiswework", "ebpdata", "kycricc", "magicbox", "cnbsbillrp", "bldp", "smartoper", "compliant", "athenalink", "irisedge",
                "risktransact", "idpm", "route012", "svclk031", "svasm031", "mtfsdb1", "bycore", "bybackyard", "jobdb", "trust", "cupsx1", "ucms", "pacesdb1",
                "hkbpayupp", "invest", "wxadmin", "inspectmgr", "dzcgdb1", "elng", "dunquality", "cfsscqsp", "sharedbase", "metadb1", "irsdbdb1", "sitec",
                "ifts1", "mdy", "atlasdb", "hsipsbasic", "hssee", "svhnbc", "svyrndone", "svyrndtwo", "paydb", "entropy", "brmsdap1", "cqodsdb1", "bldcpat",
                "intelcontrol", "rrsrcpmis", "clmsdb1", "bldcpadp", "cpms011", "csretail1", "cfets011", "fmbank2", "star", "blap", "ifuxms", "compstore",
                "dpsquity", "middleground", "pawmrpcs", "pawmtjtip", "ccpsssa", "fssets011", "fsts401", "gzzhbb", "mirgov", "nbilisog", "ituranus", "tmsdb",
                "service", "csidb1", "codfish", "brmsdmsc", "fast1", "bloapi", "svcbit", "svppsp", "svcsdc", "ibplog2", "basedb", "expdb", "dav", "bzdk",
                "blnants01", "blnants02", "blnants03", "blnants04", "blnants05", "blnants06", "blnants07", "blnants08", "blnants10", "blnants11", "blnants12",
                "blnants13", "blnants14", "blnants15", "blnants16", "blnants09", "blnants26", "blnants27", "blnants28", "blnants29", "blnants30", "blnants31",
                "blnants32", "blnants25", "blnants18", "blnants19", "blnants20", "blnants21", "blnants22", "blnants23", "blnants24", "blnants17", "shfldata",
                "gysbase", "dscomdata", "dstnsadata", "dstnsbdata", "knowledgeprj", "zwjsc", "jscht", "svigcpax", "othercc", "taskcenter", "bettle", "csbatch",
                "cbms", "emalldb1", "cscgbatch", "bcredit", "cfssqicheck", "yldg1", "blrw", "pawmpt", "pthssee", "pthsipsbasic", "retrade", "itil", "cfsscsm",
                "pawmfinebi", "xbdb", "uclog", "dunlegal", "fapcoms", "istcash", "routesql", "labruleis", "pubsvjscs", "gdkh1", "rwanb1", "sysimport", "rule",
                "skylark", "atoprot", "pawmjyd", "dcacs2", "ucloga", "adms", "cicp1", "dunfinance", "kncube", "fincloudbill", "cfssrisk1", "zhndb", "cpmsdb011",
                "corbank1", "duncomplaint", "dunsms", "blbf", "pawmmap", "amps1", "bbspdb1", "tercontdb", "jetmonitor", "pepsdata", "xwjoff1", "dmpdb1", "logc1",
                "cfbftopen", "image", "rbip_pd1", "gsslb", "broncph", "wenjuan", "metamcms", "biwscore", "biwsagreemt", "shfltb", "bempdb1", "drpf", "ifrcmdata",
                "blbr", "opcaum", "scfpfm1", "hsce", "idata1", "pbfps", "oasrpabank", "fbbpayiot", "kmpro1", "ucfspuser", "dsacctdata", "dsommsdata", "media1",
                "trade", "basic", "dsbankdata", "tenant", "report", "external", "sz4abase", "guokdb", "cicpapp", "bropiia", "pcspappdb", "bloaninsv", "cfets021",
                "acctdb", "gmpvas011", "mimicprd", "seasdb", "wxoperation", "ucadmin", "epecker", "capidsdb", "pompdata", "oims", "rschfund", "rcshrpt", "pabcp1",
                "codmdb1", "rirsdata", "kgp", "kgpnacos", "svswla", "rwsedra", "tim", "pcacs", "tingtdb", "seaboxft", "igcman", "igcmandsp", "igczt", "igcztdsp",
                "content", "cnc", "ucextend", "crmscgm", "aicard", "pawmims", "riskwarning", "npspsupm", "itviewdb", "istrecommend", "ECDSGSA", "ccmsrepay", "igcitldsp",
                "igcitl", "oprimp", "blameta", "delivery", "vqipobs", "instalmeta", "binvfscip", "hall1", "bbcdata", "warriors", "markac1", "timp1", "riskpool",
                "cmcschannel", "commission", "kyzdb", "ecdsyc", "bjeapm", "shflmerchant", "pawmfcdt", "aimsdra", "mendel", "xgdpapply", "xgdcapply", "cususrdb",
                "mktadmin", "mktonline", "mktlog", "ccpsbasic", "lpbreccdata", "bqsmidsgmsa", "oprimpadmin", "mrmscore", "mktbatchjob", "svaiibkyb", "wdyddb",
                "svothdb1", "pacescsqm", "riskmmp", "blapams", "cssmysql", "bicss1", "dspri011", "bloancrdt", "bloandcp", "convoyone", "mauthmgt", "cwfpdb", "uopsdb",
                "blnjdbt", "opcqps", "market", "crpinfo", "igcvipdsp", "crmpm1", "interbankbil", "hdmpdb", "bloanpdcp", "bloanbldcp", "blnwld", "hkcust", "oracogno1",
                "bloanuadpter", "ccmscustomer", "activate", "antpapply", "faptax", "ccmsaccount", "opaxlite", "ampdms", "imkdb", "blaev01", "bldcpdh", "cfssriskafdb", "becifassist",
                "ibpspf", "pospqz", "visomms", "gtmsbill", "tempo01", "tempo02", "cobidb", "svccpsdc", "itsfz1", "blnhsptm", "blnmsg", "svccop", "searchdb", "blnhspt", "pawmpcms",
                "ccmscard", "perrmcdb1", "paibms1", "iorderdb1", "bcard1", "rwa1", "tmsfpdb", "cardrights01", "nbiimg", "cafe1", "cafe051", "udcssign", "ibpcrm", "myfinance",
                "custinfo", "ibmscore", "bloanrpt1", "pawmrisk", "hkbecifcore", "cfss3db1", "rtcdb1", "xwjseal1", "mediadual", "timeline", "cxismsirs", "nbllisale", "hkembis",
                "forfeitdb", "tagatewayfk", "bizmonitor", "svmyad", "smsmarket", "blngjj", "loanmid", "hippometa", "lbspre", "morbodb", "cdfhdb", "blnuma", "blnushard",
                "blcpsqldb", "ifrcauto", "revorder", "svccdc", "rightsact", "iprrrrssacdb", "iprrrrssac", "bdsmeta", "dunreport", "aimsar", "stcmysql", "svmobi", "qyrhzxa",
                "ficcrds", "comchannel", "crawler01", "gather93464", "svfirmqa", "lbspro", "ccrmdb1", "meeting", "encdemo", "kycrlgd", "ampams", "lcprodcenter", "lctrustcapp",
                "lcfinancapp", "lcplancapp", "lccustcapp", "fbacctcmpnt", "lcdepositapp", "eventcenter", "apptransfer", "ssotbdb", "cfssamsp", "cfssmon", "blcmdb", "scfpsccdb",
                "gscdragon", "caspdata", "isspcontact", "pbocpre", "pubpayadmin", "uebacda", "fss1", "newdbus", "review", "nbiamdin", "ipospn", "merchdock", "cfsscofl",
                "duncc1", "banknet", "lcuranus", "bpfha011", "ecdssumscope", "svbdsrobot", "cfsswms", "bicrenewal", "svcrmpflow", "drsrisk", "amopextend", "fast021", "taccs1",
                "camsextqry", "blngjjmg", "bpaasaccess", "QualDB", "cisdb02", "o2oemallhis", "mabas", "svrabp", "svrabptrader", "rmn", "solar", "gaiadb", "irebase", "svrabprun",
                "svrabpwft", "rbac", "rcauthdb", "kyrdb", "biznameslist", "improt", "cscard011", "cfssabsqa", "cfssabsqpj", "cfssabsqu", "assist", "blpadb", "gzdcmp", "mosbulkdat",
                "cscon012", "cscar012", "fyakywcl", "favorites", "brmsdmgttool", "brmsdbmdp", "svbapm", "brmsdonline", "innapp", "rrsfsd", "rbmsdrmi", "imagesvc", "rfiddigitdb",
                "corporatecms", "bloanb1", "efundmanage", "nbionline", "binvfsassist", "tmsdb012", "rpcs022", "ecdsrisk", "postfix", "nlpaigc", "cimpccsbiz", "ipsrule", "patoolddm",
                "ariaportal", "camsbatch", "bqsecflow01", "bqsecflow02", "bqsecflow03", "bqsecflow04", "bqsecflow05", "bqsecflow06", "bqsecflow07", "bqsecflow08", "bqsecflow09",
                "bqsecflow10", "bqsecflow11", "bqsecflow12", "bqsecflow13", "bqsecflow14", "bqsecflow15", "bqsecflow16", "bqsecflow17", "bqsecflow18", "bqsecflow19", "bqsecflow20",
                "bqsecflow21", "bqsecflow22", "bqsecflow23", "bqsecflow24", "bqsecflow25", "bqsecflow26", "bqsecflow27", "bqsecflow28", "bqsecflow29", "bqsecflow30", "bqsecflow31",
                "bqsecflow32", "convoyconan", "qingzhou", "shflbiz", "jikermax", "payment", "opsolai", "quickloan", "bropmidorder", "bcollateral", "pawmpmsinst", "gtmsclt",
                "svcepacq", "ampcms", "trainer", "mpnames", "citrdb", "camsonline", "hrbidb", "drsaml", "svhall2", "szkdwowdb", "tworkbench", "kycrirsdb", "brmsdpromo",
                "mgmbase", "mgmevolution", "nocwaredb", "smartomdb", "splcsdb", "bispfrp", "costco", "broptsp", "itcmdbpro", "salonbplus", "kmprodata", "pawmrpcs1", "knowledge",
                "jikerads", "opsolkno", "mngmsqldb", "leoservdb", "pabjpt", "iwtsmt", "survey", "cimppromote", "alertdev", "tppquickpay", "pawmwind", "nbitms", "ntmscpus",
                "cspub011", "IBPPMS01#GX", "emket01#GX", "wdyx01#GX", "bkolap#GX", "igypvpmt01#GX", "ibpfinancing#GX", "pacesbcfs#creditcard", "hkdplus#hkcluster", "igtpgls01#GX",
                "bdrac01#CBFTC", "ibims#CBFTC", "fundba#refcluster01", "fundbadsu1#refcluster01", "fundbadsu5#refcluster01", "fundtrdsu5#refcluster01", "fundprod#refcluster02",
                "fundbadsu2#refcluster02", "fundbadsu6#refcluster02", "fundtrdsu2#refcluster02", "fundtrdsu6#refcluster02", "fundbadsu3#refcluster03", "fundbadsu7#refcluster03",
                "fundtrdsu0#refcluster03", "fundtrdsu3#refcluster03", "fundtrdsu7#refcluster03", "fundbadsu0#refcluster04", "fundbadsu4#refcluster04", "fundbadsu8#refcluster04",
                "fundtrdsu4#refcluster04", "fundtrdsu8#refcluster04", "fundtrdsu1#refcluster01", "PMS01#CBFTC", "oipclearing#creditcard", "iepdeposit#xc01", "lzplat#xc01", "settlement#creditcard"};
        // Copying into a HashSet makes each lookup in handle constant-time instead of a scan over
        // several hundred strings. This runs once, when the class is initialised.
        dbCheckList.addAll(Arrays.asList(dbCheckArray));
    }

    /**
     * Outcome per call: a pattern hit on a listed database sends java-rasp-sqli-2, a pattern hit
     * on any other database sends java-rasp-sqli-1, and a listed database with no pattern sends
     * java-rasp-sensitivedata-1. With neither, nothing is sent. Example: "SELECT sleep(5)" against
     * a listed database such as "mysql" gives sqli-2. The same text against "shop" gives sqli-1. A
     * plain "select 1" against "mysql" gives sensitivedata-1.
     */
    @Override
    public void handle(String className, String methodName, String desc, List<Object> methodParams, List<Object> instances) {
        // One try block wraps reading, matching and sending. Any failure, such as too few
        // instances, a missing method, or an error in send, ends handling for this call without an
        // exception leaving handle.
        try {
            // instances holds the query object first and the connection second
            Object query = instances.get(0);
            // Uses the runtime class of the query object, so asSql is resolved on whatever
            // concrete type was intercepted.
            Class<?> queryClass = query.getClass();
            // getMethod finds only a public no-argument asSql, whether declared or inherited. A
            // query class without one throws NoSuchMethodException, which the catch below absorbs,
            // and then nothing is reported.
            Method asSqlMethod = queryClass.getMethod("asSql");
            // String.valueOf turns a null result into the text "null". That text matches no
            // pattern, but the database check further down can still report it.
            String sql = String.valueOf(asSqlMethod.invoke(query));
            // Lowercasing once lets the all-lowercase patterns match whatever case the statement
            // uses; for example "WHERE id=1 OR 1=1" becomes "where id=1 or 1=1", which contains
            // "or 1=1". The no-argument toLowerCase uses the default locale.
            String lowerCaseSql = sql.toLowerCase();

            // The second element is read before any pattern check. A list with only one element
            // throws IndexOutOfBoundsException here, even for a statement full of patterns.
            Object connection = instances.get(1);
            Class<?> connectionClazz = connection.getClass();
            // The database name is fetched before matching starts. A connection class without a
            // public getDatabase therefore stops the handler before any SQL pattern is checked.
            Method getDatabaseMethod = connectionClazz.getMethod("getDatabase");
            // A null database name becomes the string "null". No entry in dbCheckList equals that,
            // so such a call can only produce sqli-1.
            String dbname = String.valueOf(getDatabaseMethod.invoke(connection));

            // Scans the patterns in array order and stops at the first hit. In "select sleep(3)",
            // the first entry found in the text is "sleep(", so the loop ends there.
            for (String s : sqlCheckList) {
                if (lowerCaseSql.contains(s)) {
                    // Membership of the database name only chooses between the two SQL-injection
                    // hook names here; both branches report the same vulnerability type.
                    if (dbCheckList.contains(dbname)) {
                        sendSqlAndDb(className, methodName, desc, connection, sql);
                        // Returning right after the send keeps one message per call. Without it, a
                        // listed database would also fall through to the sensitive-data check and
                        // send a second message.
                        return;
                    } else {
                        // Pattern matched, but the database name is not on the list.
                        sendSql(className, methodName, desc, connection, sql);
                        // Same early exit as above, so later patterns are never checked once one
                        // has matched.
                        return;
                    }
                }
            }

            // Reached only when no pattern matched. The statement is then reported purely because
            // of which database it targets.
            if (dbCheckList.contains(dbname)) {
                // The statement text still goes into the message even though nothing suspicious
                // was found in it.
                sendDb(className, methodName, desc, connection, sql);
            }
        } catch (Exception e){
            // Failures are only printed to standard output, and getMessage may print "null". The
            // exception does not leave handle, so a failed check or send shows up only in this
            // printed line.
            System.out.println("[RASP]ClientPreparedStatementHandler Exception:" + e.getMessage());
        }
    }

    /**
     * Sends the report for a pattern hit on a database not in dbCheckList. Any exception from
     * getMap or send passes up to handle's catch, and then no message goes out.
     */
    private void sendSql(String className, String methodName, String desc, Object connection, String sql) throws Exception {
        // createMessage comes from AbstractHandlerPoint and receives the intercepted method's
        // identity. The boolean argument is the same false in all three senders.
        Message message = createMessage(className, methodName, desc, false);
        message.setVulnType("RASP.SQLINJECT");
        // This hook name is the only field that tells this report apart from the one built by
        // sendSqlAndDb.
        message.setHookName("java-rasp-sqli-1");
        HashMap<String, String> map = getMap(connection, sql);
        message.setMap(map);
        FactorySenderManager.getSenderManager().send(message);
    }

    /**
     * Identical to sendSql except for the hook name, which marks that the pattern hit came from a
     * database in dbCheckList.
     */
    private void sendSqlAndDb(String className, String methodName, String desc, Object connection, String sql) throws Exception{
        Message message = createMessage(className, methodName, desc, false);
        message.setVulnType("RASP.SQLINJECT");
        // Downstream consumers tell a listed database from an unlisted one by this suffix alone.
        message.setHookName("java-rasp-sqli-2");
        HashMap<String, String> map = getMap(connection, sql);
        message.setMap(map);
        FactorySenderManager.getSenderManager().send(message);
    }

    /**
     * Sends the report for a listed database when the statement matched no pattern. It differs
     * from the SQL senders in both the vulnerability type and the hook name.
     */
    private void sendDb(String className, String methodName, String desc, Object connection, String sql) throws Exception {
        Message message = createMessage(className, methodName, desc, false);
        // Reported as sensitive-data access rather than injection, because no pattern was found in
        // the statement.
        message.setVulnType("RASP.SENSITIVEDATA");
        message.setHookName("java-rasp-sensitivedata-1");
        HashMap<String, String> map = getMap(connection, sql);
        message.setMap(map);
        FactorySenderManager.getSenderManager().send(message);
    }

    /**
     * Builds the two-entry detail map shared by all three senders. It makes a second reflective
     * call on the connection, this time to getURL. If that call fails, the exception reaches
     * handle's catch before send, so that message is dropped.
     */
    private HashMap<String, String> getMap(Object connection, String sql) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        // Stores the original statement text, not the lowercased copy used for matching, so the
        // report shows the SQL as it was written.
        map.put("properties statement", sql);
        Class<?> connectionClazz = connection.getClass();
        // Like getDatabase, this must be a public no-argument method on the connection's runtime
        // class, or NoSuchMethodException aborts the send.
        Method getURLMethod = connectionClazz.getMethod("getURL");
        // A null URL is stored as the string "null" rather than skipped, so the key is always
        // present once this line runs.
        String connectionUrl = String.valueOf(getURLMethod.invoke(connection));
        map.put("properties connUrl", connectionUrl);
        // A fresh map is built for every message, so no map is shared between reports.
        return map;
    }
}
